package com.Synotia.FlowersPhotoFrames;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}

/*
 * Stand-in for the ad service's interstitial: it never loads an ad, so isLoaded() stays false
 * and show() has nothing to show. Only the members that the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}

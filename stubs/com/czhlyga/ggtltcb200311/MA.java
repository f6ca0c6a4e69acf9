/*
 * Stand-in for the ad network's MA class that StickersView calls: it shows no ads.
 * Only the members that the app calls.
 */
package com.czhlyga.ggtltcb200311;

import android.app.Activity;

public class MA {
	public MA(Activity activity, Object listener, boolean caching) {
	}

	public void callSmartWallAd() {
	}

	public void callAppWall() {
	}

	public void call360Ad(Activity activity, int position, boolean showAtStart, Object listener) {
	}
}

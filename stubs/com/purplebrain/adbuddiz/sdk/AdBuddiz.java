/*
 * Stand-in for the interstitial ad SDK (com.purplebrain.adbuddiz.sdk), with only what the app
 * calls: the ad service is not rebuilt here, so nothing is cached or shown.
 */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public class AdBuddiz {

	private static final AdBuddiz ISTANZA = new AdBuddiz();

	public static AdBuddiz getInstance() {
		return ISTANZA;
	}

	public void cacheAds(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void showAd() {
	}
}

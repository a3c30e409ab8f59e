/*
 * Plain stand-in for the ad service's interstitial: no ad network is reachable here, so a
 * requested ad stays loading, is never loaded and is never shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private boolean loading;

	public InterstitialAd(Context context) {
	}

	/**
	 * The id is ignored here, whereas the real class's loadAd throws without one.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loading = true;
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}

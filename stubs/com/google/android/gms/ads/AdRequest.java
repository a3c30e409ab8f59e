/*
 * Plain stand-in for the ad service's AdRequest: no ad network is reachable here, so a request
 * carries nothing and no ad ever loads.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}

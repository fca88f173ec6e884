// Stand-in for the old AdMob banner SDK (not the SDK itself): a request that is never sent.
package com.google.ads;

public class AdRequest {
	public AdRequest addTestDevice(final String deviceId) {
		return this;
	}
}

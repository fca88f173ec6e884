// Stand-in for the RevMob ad SDK (not the SDK itself): a session with no reachable ad server.
package com.revmob;

import android.app.Activity;

import com.revmob.ads.link.RevMobLink;

public class RevMob {
	public static RevMob start(final Activity activity) {
		return new RevMob();
	}

	public RevMobLink createAdLink(final Activity activity, final RevMobAdsListener listener) {
		return new RevMobLink(listener);
	}
}

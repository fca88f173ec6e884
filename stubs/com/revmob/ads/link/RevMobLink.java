// Stand-in for the RevMob ad SDK (not the SDK itself): no ad server is reachable, so opening finds no ad.
package com.revmob.ads.link;

import android.os.Handler;
import android.os.Looper;

import com.revmob.RevMobAdsListener;

public class RevMobLink {
	private final RevMobAdsListener mListener;

	public RevMobLink(final RevMobAdsListener listener) {
		this.mListener = listener;
	}

	/** Reports the failure later on the main looper, as a network answer would arrive. */
	public void open() {
		if (mListener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mListener.onRevMobAdNotReceived("No ad received: no connection to the ad server");
				}
			});
		}
	}
}

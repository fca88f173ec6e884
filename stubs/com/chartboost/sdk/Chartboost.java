// Stand-in for the Chartboost ad SDK (not the SDK itself): no ad server is reachable, so nothing is shown.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
	private static final String TAG = "Chartboost";
	private static final Chartboost INSTANCE = new Chartboost();

	public static Chartboost sharedChartboost() {
		return INSTANCE;
	}

	public void onCreate(final Activity activity, final String appId, final String appSignature, final Object delegate) {
	}

	public void startSession() {
	}

	public void cacheMoreApps() {
	}

	public void cacheInterstitial() {
	}

	public void showInterstitial() {
		Log.i(TAG, "showInterstitial: no ad server, nothing shown");
	}

	public void showMoreApps() {
		Log.i(TAG, "showMoreApps: no ad server, nothing shown");
	}

	/** No ad view is ever open, so the back key is never taken. */
	public boolean onBackPressed() {
		return false;
	}

	public void onStart(final Activity activity) {
	}

	public void onStop(final Activity activity) {
	}

	public void onDestroy(final Activity activity) {
	}
}

// Stand-in for the Heyzap ad SDK (not the SDK itself): no ad server is reachable, so nothing is shown.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialOverlay {
	public static void display(final Activity activity) {
		Log.i("HeyzapAds", "InterstitialOverlay.display: no ad server, nothing shown");
	}

	public static void dismiss() {
		Log.i("HeyzapAds", "InterstitialOverlay.dismiss");
	}
}

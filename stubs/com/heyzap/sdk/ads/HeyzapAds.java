// Stand-in for the Heyzap ad SDK (not the SDK itself): no ad server is reachable.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

public class HeyzapAds {
	public static void start(final Activity activity) {
		Log.i("HeyzapAds", "start");
	}
}

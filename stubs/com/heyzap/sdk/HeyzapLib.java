// Stand-in for the Heyzap leaderboard SDK (not the SDK itself): no server is reachable; calls are only logged.
package com.heyzap.sdk;

import android.app.Activity;
import android.util.Log;

public class HeyzapLib {
	private static final String TAG = "HeyzapLib";

	public static void submitScore(final Activity activity, final String score, final String displayScore,
			final String levelId, final boolean showPopup) {
		Log.i(TAG, "submitScore " + score + " (" + displayScore + ") to board " + levelId);
	}

	public static void showLeaderboards(final Activity activity, final String levelId) {
		Log.i(TAG, "showLeaderboards " + levelId);
	}
}

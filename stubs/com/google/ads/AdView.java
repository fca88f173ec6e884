// Stand-in for the old AdMob banner SDK (not the SDK itself): an empty view; no ad is fetched.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(final Activity activity, final AdSize adSize, final String adUnitId) {
		super(activity);
		setMinimumWidth(adSize.getWidth());
		setMinimumHeight(adSize.getHeight());
	}

	public void loadAd(final AdRequest adRequest) {
	}

	public void destroy() {
	}
}

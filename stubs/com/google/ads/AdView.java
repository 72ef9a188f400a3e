// Stand-in for the ad service's banner view: it fetches no ad; once loaded it shows its ad unit id.
package com.google.ads;

import android.app.Activity;
import android.widget.TextView;

public class AdView extends TextView {
	private final String adUnitId;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
	}

	/**
	 * Only shows the unit id; the real AdView requests and displays an ad.
	 */
	public void loadAd(AdRequest request) {
		setText(adUnitId);
	}
}

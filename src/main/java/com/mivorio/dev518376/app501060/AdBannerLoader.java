/*
 * Adds a banner placeholder, a centred TextView with white text on dark grey, to the bottom of a
 * LinearLayout. The view carries BANNER_TAG, so calling again for a layout that already holds one
 * adds nothing.
 */
package com.mivorio.dev518376.app501060;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network: puts one plain banner placeholder in the layout.
 */
public final class AdBannerLoader {
	static final String BANNER_TAG = "banner";

	private AdBannerLoader() {
	}

	public static void loadBanner(Activity activity, LinearLayout layout) {
		// The one-argument form uses the CONTENT placement.
		loadBanner(activity, layout, AdSettings.AdUnits.CONTENT);
	}

	public static void loadBanner(Activity activity, LinearLayout layout, AdSettings.AdUnits unit) {
		// A null layout covers screens without contentAdLayout, where findViewById returns null;
		// the tag check keeps repeated loads to one banner.
		if (layout == null || layout.findViewWithTag(BANNER_TAG) != null) {
			return;
		}
		TextView banner = new TextView(activity);
		banner.setTag(BANNER_TAG);
		banner.setText(R.string.ad_placeholder);
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.DKGRAY);
		// The 50 dp minimum height in pixels: at density 2 that is 100 px.
		banner.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
		layout.addView(banner, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}

package com.mivorio.dev518376.app501060;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Finds the theme an activity runs with.
 */
public final class ThemeResolver {
	private ThemeResolver() {
	}

	/**
	 * The activity's own theme from the manifest, else the application's.
	 */
	public static int resolveTheme(Activity activity) {
		try {
			return activity.getPackageManager()
					.getActivityInfo(activity.getComponentName(), 0).getThemeResource();
		} catch (PackageManager.NameNotFoundException e) {
			return activity.getApplicationInfo().theme;
		}
	}
}

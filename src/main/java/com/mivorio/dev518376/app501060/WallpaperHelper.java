package com.mivorio.dev518376.app501060;

import android.app.Activity;
import android.content.Intent;

/**
 * Ways of setting a wallpaper besides the "set picture as" chooser.
 */
public final class WallpaperHelper {
	private WallpaperHelper() {
	}

	/**
	 * Whether devices that could write the wallpaper directly go through the chooser instead.
	 */
	public static boolean requiresChooser() {
		return false;
	}

	/**
	 * True when an app offers the system's own wallpaper picker.
	 */
	public static boolean hasAlternative() {
		return new Intent(Intent.ACTION_SET_WALLPAPER)
				.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}

	public static void openAlternative(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}

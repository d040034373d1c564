package com.mivorio.dev518376.app501060;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * What this device can do, and the intents that hand links to other apps.
 */
public final class DeviceCheck {
	private DeviceCheck() {
	}

	/**
	 * True when the device has no wallpaper or a policy forbids setting it.
	 */
	public static boolean isWallpaperDisabled() {
		WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
		return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
	}

	/**
	 * sms and smsto links start a message to the number; any other link is viewed.
	 */
	public static Intent createIntent(Uri uri, String scheme) {
		boolean message = "sms".equals(scheme) || "smsto".equals(scheme);
		return new Intent(message ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
	}

	/**
	 * Opens the link in another app; false when no app takes it.
	 */
	public static boolean canHandle(Activity activity, Uri uri) {
		try {
			activity.startActivity(createIntent(uri, uri.getScheme()));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Throws ActivityNotFoundException when no browser is installed.
	 */
	public static void openInBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

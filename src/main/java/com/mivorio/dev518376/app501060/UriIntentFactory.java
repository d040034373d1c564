package com.mivorio.dev518376.app501060;

import android.net.Uri;

/**
 * Builds the URIs handed to other apps. The numbers that callers pass are not read.
 */
public final class UriIntentFactory {
	private UriIntentFactory() {
	}

	public static Uri toTelUri(String number, int unused) {
		return Uri.fromParts("tel", number, null);
	}

	public static Uri toIntentUri(Uri uri, int unused) {
		return toIntentUri(uri);
	}

	/**
	 * The link with its scheme in lower case, as intent filters match it.
	 */
	public static Uri toIntentUri(Uri uri) {
		return uri.normalizeScheme();
	}
}

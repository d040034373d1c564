package com.mivorio.dev518376.app501060;

import android.net.Uri;

/**
 * Sorts the links a page opens and writes them for messages.
 */
public final class UrlUtils {
	/** Characters left as they are by encodeForDisplay: those with a meaning in a URL. */
	private static final String URL_CHARACTERS = ":/?#[]@!$&'()*+,;=%";

	private UrlUtils() {
	}

	/**
	 * Links in the app's own "mivorio" scheme, which another app opens.
	 */
	public static boolean isExternal(Uri uri) {
		return "mivorio".equals(uri.getScheme());
	}

	public static boolean isWebUrl(Uri uri) {
		String scheme = uri.getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	/**
	 * The number of a tel link, e.g. "5551234" for tel:5551234.
	 */
	public static String getNumber(Uri uri) {
		return uri.getSchemeSpecificPart();
	}

	/**
	 * The link with its escapes decoded, as a person reads it.
	 */
	public static String getDisplayUrl(Uri uri) {
		return Uri.decode(uri.toString());
	}

	/**
	 * Escapes what a URL cannot hold as it is, such as spaces, and keeps the rest.
	 */
	public static String encodeForDisplay(String url) {
		return Uri.encode(url, URL_CHARACTERS);
	}
}

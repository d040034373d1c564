package com.mivorio.dev518376.app501060;

import android.util.Log;

/**
 * Stand-in for the analytics service: each event is written to the log.
 */
public final class Analytics {
	static final String TAG = "Analytics";

	private Analytics() {
	}

	public static void logEvent(String category, String action) {
		Log.i(TAG, category + " / " + action);
	}

	public static void logEvent(String category, String action, String label) {
		Log.i(TAG, category + " / " + action + " / " + label);
	}
}

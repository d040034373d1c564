package com.mivorio.dev518376.app501060;

/**
 * Ad placements of the app.
 */
public final class AdSettings {
	private AdSettings() {
	}

	public enum AdUnits {
		CONTENT
	}
}

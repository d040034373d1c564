package com.mivorio.dev518376.app501060;

public final class MediaState {
	private MediaState() {
	}

	/**
	 * The states the audio player reports, by name.
	 */
	public enum PlaybackState {
		Stopped, Buffering, Playing, Paused
	}
}

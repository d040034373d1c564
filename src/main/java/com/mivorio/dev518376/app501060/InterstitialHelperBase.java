/*
 * Holds audio-playback state as static fields shared across the app: the current audio item, a
 * paused flag, and a receiver plus LocalBroadcastManager for updates from an audio service. The
 * receiver is the only code that changes that state.
 */
package com.mivorio.dev518376.app501060;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {

    static AudioItem currentAudioItem;
    static boolean paused;
    static AudioServiceReceiver serviceReceiver;
    static LocalBroadcastManager broadcastManager;

    public static class AudioServiceReceiver extends BroadcastReceiver {

        /**
         * When the intent has the expected action, reports a Paused state and the paused flag is
         * set, this stores the intent's audio item as current and clears the flag. Enum.valueOf
         * throws if the state extra is missing or names no constant.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("".equals(action)) {
                    String sPlaybackState = intent.getStringExtra("");
                    MediaState.PlaybackState playbackState = MediaState.PlaybackState.valueOf(sPlaybackState);
                    switch (playbackState) {
                        case Paused:
                            if (paused) {
                                AudioItem result = (AudioItem) intent.getParcelableExtra("");
                                currentAudioItem = result;
                                paused = false;
                            }
                            break;
                    }
                }
            }
        }
    }
}

/*
 * Changes the phone's ringer mode through AudioManager; the mode is passed through unchecked, so
 * callers must give one of the RINGER_MODE_* values.
 */
package com.melrenia.agptek.table;

import android.content.Context;
import android.media.AudioManager;

public class TestSwitchHelper {

    /**
     * Sets the phone's ringer mode: 0 silent, 1 vibrate, 2 normal (AudioManager.RINGER_MODE_*).
     */
    public static void setMode(Context ctx, int mode) {
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(mode);
    }
}

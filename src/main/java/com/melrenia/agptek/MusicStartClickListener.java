/*
 * Click listener that sends one full press of the play/pause media key through AudioManager,
 * toggling whichever player receives media keys.
 */
package com.melrenia.agptek;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

/**
 * Sends the media key "play/pause" to the music player.
 */
class MusicStartClickListener implements View.OnClickListener {

    final HomeActivity activity;

    MusicStartClickListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AudioManager audio = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        // The down event is followed by its matching up event, so the press is complete rather
        // than a key left down.
        audio.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        audio.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
    }
}

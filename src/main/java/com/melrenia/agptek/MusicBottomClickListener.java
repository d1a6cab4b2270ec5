/*
 * Click listener that sends one press of the media next key through AudioManager, so whichever
 * player receives media keys skips ahead.
 */
package com.melrenia.agptek;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

/**
 * Sends the media key "next" to the music player.
 */
class MusicBottomClickListener implements View.OnClickListener {

    final HomeActivity activity;

    MusicBottomClickListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AudioManager audio = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        // A down event and then an up event are sent, so the player sees one complete key press.
        audio.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        audio.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
    }
}

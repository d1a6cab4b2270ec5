/*
 * Drives a repeating start-button animation on the fragment: each what=1 message replays
 * wavesAnimation and schedules the next message through timerHandler 2000 ms later, unless the
 * fragment's isPaused flag is set.
 */
package com.melrenia.agptek.sport;

import android.os.Handler;
import android.os.Message;

class AnimationHandler extends Handler {

    final GpsSportFragment fragment;

    AnimationHandler(GpsSportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            // Returning here skips scheduling the next message, so the cycle stops while paused.
            if (fragment.isPaused) {
                return;
            }

            fragment.timerHandler.sendEmptyMessageDelayed(1, 2000);

            fragment.startButton.startAnimation(fragment.wavesAnimation);

            System.out.println("定位测试" + " = " + "UI变化");
        }
    }
}

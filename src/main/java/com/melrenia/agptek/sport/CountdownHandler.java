/*
 * Runs a once-per-second countdown on the activity: each what=1 message shows the remaining
 * seconds, then "Go" at zero, and on the tick after that calls startSport; isCancelled halts it.
 */
package com.melrenia.agptek.sport;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {

    final GpsSportActivity activity;

    CountdownHandler(GpsSportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            if (activity.isCancelled) {
                return;
            }

            // Trace from countdownSeconds 3: ticks show 3, 2, 1, then Go, and the fifth tick
            // (value -1) calls startSport without reposting.
            if (activity.countdownSeconds > 0) {
                activity.countdownView.setText(String.valueOf(activity.countdownSeconds));
                activity.countdownHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                if (activity.countdownSeconds == 0) {
                    activity.countdownView.setText("Go");
                    activity.countdownHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    activity.startSport();
                }
            }

            activity.countdownSeconds--;
        }
    }
}

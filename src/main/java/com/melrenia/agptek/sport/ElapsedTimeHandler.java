/*
 * Counts workout seconds: each what=1 message adds one to elapsedSeconds, schedules the next tick
 * 1000 ms later and shows the total via formatTime, until isStopped is set.
 */
package com.melrenia.agptek.sport;

import android.os.Handler;
import android.os.Message;

class ElapsedTimeHandler extends Handler {

    final GpsSportActivity activity;

    ElapsedTimeHandler(GpsSportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            if (activity.isStopped) {
                return;
            }

            activity.elapsedSeconds++;

            activity.elapsedHandler.sendEmptyMessageDelayed(1, 1000);

            // formatTime takes milliseconds, hence the multiplication; 90 seconds is passed as
            // 90000.
            String time = activity.formatTime(activity.elapsedSeconds * 1000);
            activity.timeView.setText(time);
        }
    }
}

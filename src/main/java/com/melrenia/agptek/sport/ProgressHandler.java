/*
 * Advances a progress bar one step per what=1 message, reposting after progressDelay; once
 * progress reaches maxProgress it stops the sport and timers and swaps startView for resultView.
 */
package com.melrenia.agptek.sport;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ProgressHandler extends Handler {

    final GpsSportActivity activity;

    ProgressHandler(GpsSportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            if (activity.isFinished) {
                return;
            }

            // With maxProgress 3 and progress 0, ticks draw 0, 1, 2 and the fourth tick finishes
            // without reposting.
            if (activity.progress >= activity.maxProgress) {
                activity.stopSport();
                
                activity.stopTimers();
                
                activity.startView.setVisibility(View.GONE);
                activity.resultView.setVisibility(View.VISIBLE);
            } else {
                activity.progressBar.setProgress(activity.progress);
                activity.progressHandler.sendEmptyMessageDelayed(1, activity.progressDelay);
            }

            activity.progress++;
        }
    }
}

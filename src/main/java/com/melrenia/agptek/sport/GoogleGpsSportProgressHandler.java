/*
 * Advances the progress bar one step per progressInterval milliseconds while progressStopped is
 * false. When progressValue reaches progressMax, it resets, stops the sport and swaps to the
 * stopped layout without rescheduling.
 */
package com.melrenia.agptek.sport;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class GoogleGpsSportProgressHandler extends Handler{

	final GoogleGpsSportActivity activity;

	GoogleGpsSportProgressHandler(GoogleGpsSportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1 && !activity.progressStopped) {
			// With progressMax 3, the values 0, 1 and 2 are drawn, and the fourth tick stops.
			if (activity.progressValue >= activity.progressMax) {
				activity.resetProgress();
				activity.stopSport();
				activity.runningLayout.setVisibility(View.GONE);
				activity.stoppedLayout.setVisibility(View.VISIBLE);
			} else {
				activity.progressBar.setProgress(activity.progressValue);
				activity.progressHandler.sendEmptyMessageDelayed(1, activity.progressInterval);
			}
			activity.progressValue++;
		}
	}
}

/*
 * Counts sport time: each message while timerStopped is false adds one second, posts the next tick
 * and shows the total.
 */
package com.melrenia.agptek.sport;

import android.os.Handler;
import android.os.Message;

class GoogleGpsSportTimerHandler extends Handler{
	
	final GoogleGpsSportActivity activity;

	GoogleGpsSportTimerHandler(GoogleGpsSportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1 && !activity.timerStopped) {
			activity.elapsedSeconds++;
			activity.timerHandler.sendEmptyMessageDelayed(1, 1000);
			// formatTime takes milliseconds. The count is raised first, so the first tick shows
			// one second; for example, 59 becomes 60 and 60000 is formatted.
			String time = activity.formatTime(activity.elapsedSeconds * 1000);
			activity.timeText.setText(time);
		}
	}

}

/*
 * Runs the pre-start countdown: one message per second while countdownStopped is false, with
 * countdownValue lowered by one after every tick.
 */
package com.melrenia.agptek.sport;

import android.os.Handler;
import android.os.Message;

class GoogleGpsSportCountdownHandler extends Handler{

	final GoogleGpsSportActivity activity;

	GoogleGpsSportCountdownHandler(GoogleGpsSportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1 && !activity.countdownStopped) {
			if (activity.countdownValue > 0) {
				// 非0，递减显示
				activity.countdownText.setText(String.valueOf(activity.countdownValue));
				activity.countdownHandler.sendEmptyMessageDelayed(1, 1000);
			} else if (activity.countdownValue == 0) {
				activity.countdownText.setText("Go");
				activity.countdownHandler.sendEmptyMessageDelayed(1, 1000);
			} else {
				// Reached at -1, where no message is reposted, so the loop ends here. Starting
				// from 3, the screen shows 3, 2, 1, Go, and startSport runs on the fifth tick.
				activity.startSport();
			}
			activity.countdownValue--;
		}
	}
}

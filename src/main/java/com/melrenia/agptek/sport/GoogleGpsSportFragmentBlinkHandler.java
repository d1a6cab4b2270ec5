/*
 * Replays the wave animation on the fragment's start button every two seconds. Each message
 * schedules the next one, and once paused is true nothing is rescheduled, so the loop stops until
 * a new message is sent.
 */
package com.melrenia.agptek.sport;

import android.os.Handler;
import android.os.Message;

class GoogleGpsSportFragmentBlinkHandler extends Handler {

	final GoogleGpsSportFragment fragment;

	GoogleGpsSportFragmentBlinkHandler(GoogleGpsSportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1 && !fragment.paused) {
			fragment.messageHandler.sendEmptyMessageDelayed(1, 2000);
			fragment.startButton.startAnimation(fragment.waveAnimation);
			System.out.println("定位测试 = UI变化");
		}
	}

}

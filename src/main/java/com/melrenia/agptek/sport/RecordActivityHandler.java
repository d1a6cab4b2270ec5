/*
 * Handler that ignores every message. RecordActivity uses it only to post delayed delete
 * runnables.
 */
package com.melrenia.agptek.sport;

import android.os.Handler;
import android.os.Message;

class RecordActivityHandler extends Handler{

	final RecordActivity activity;

	RecordActivityHandler(RecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

	}
	
}

/*
 * Returns true for every touch, so the event is consumed and the view it is attached to does no
 * touch handling of its own.
 */
package com.melrenia.agptek.sport;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击无效果
 */
class GpsSportActivityTouchListener implements View.OnTouchListener{
	
	final GpsSportActivity activity;

	GpsSportActivityTouchListener(GpsSportActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		return true;
	}

}

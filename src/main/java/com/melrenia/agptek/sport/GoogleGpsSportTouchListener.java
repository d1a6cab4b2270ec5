/*
 * Touch listener that returns true for every event, consuming it so the view's own touch handling
 * never runs.
 */
package com.melrenia.agptek.sport;

import android.view.MotionEvent;
import android.view.View;

class GoogleGpsSportTouchListener implements View.OnTouchListener {

	final GoogleGpsSportActivity activity;

	GoogleGpsSportTouchListener(GoogleGpsSportActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}

}

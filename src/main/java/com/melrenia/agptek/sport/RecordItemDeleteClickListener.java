/*
 * Deletes one record row in two steps. The click fades the row's SlideView over 500 ms and closes
 * it. A RecordItemDeleteRunnable, posted on the activity handler, then does the removal once the
 * animation has run.
 */
package com.melrenia.agptek.sport;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.melrenia.agptek.bean.GpsSportRecord;

class RecordItemDeleteClickListener implements View.OnClickListener{

	final RecordActivity.RecordAdapter adapter;
	final GpsSportRecord record;

	RecordItemDeleteClickListener(RecordActivity.RecordAdapter adapter, final GpsSportRecord record) {
		this.adapter = adapter;
		this.record = record;
	}

	@Override
	public void onClick(View v) {
        final Animation mHiddenAction = new AlphaAnimation(1.0F, 0.0F);
        mHiddenAction.setDuration(500);
        record.getSlideView().startAnimation(mHiddenAction); //开始动画
        record.getSlideView().reset();
        //动画结束后再执行删除
        adapter.getActivity().handler.postDelayed(new RecordItemDeleteRunnable(this),mHiddenAction.getDuration());
	}



}

/*
 * Handles the finish-dialog button. With fewer than two recorded points it just closes the
 * activity; otherwise it opens GoogleLocusActivity with the route and summary values, then closes.
 */
package com.melrenia.agptek.sport;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

class GoogleGpsSportFinishListener implements DialogInterface.OnClickListener{
	
	final GoogleGpsSportActivity activity;

	GoogleGpsSportFinishListener(GoogleGpsSportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		System.out.println("GPS运动");
		if(activity.latLngList==null || activity.latLngList.size()<2){
			activity.finish();
		}else{
			Intent intent = new Intent(activity,GoogleLocusActivity.class);
			// 需要传递的数据
			intent.putParcelableArrayListExtra("IntentSportlatLngList", (ArrayList<LatLng>) activity.latLngList);
			// Distance is truncated to a whole number before it becomes text, so 1234.9 is sent as
			// "1234".
			intent.putExtra(RecordActivity.EXTRA_SPORT_DISTANCE, String.valueOf((int)(activity.totalDistance)));
			intent.putExtra(RecordActivity.EXTRA_SPORT_TIME, activity.timeText.getText().toString());
			intent.putExtra(RecordActivity.EXTRA_SPORT_SPEED, activity.speedText.getText().toString());
			
			activity.startActivity(intent);
			activity.finish();
		}
	}

}

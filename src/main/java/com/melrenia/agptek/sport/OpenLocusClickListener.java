/*
 * On a dialog click, ends the workout screen: with at least two recorded points it opens
 * LocusActivity carrying the track, distance, time and speed, otherwise it only finishes.
 */
package com.melrenia.agptek.sport;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;

class OpenLocusClickListener implements DialogInterface.OnClickListener {

    final GpsSportActivity activity;

    OpenLocusClickListener(GpsSportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Null or one-point lists cannot form a path, so LocusActivity is skipped.
        if (activity.pointList == null || activity.pointList.size() < 2) {
            activity.finish();
            return;
        }

        Intent intent = new Intent(activity, LocusActivity.class);

        // pointList must be an ArrayList at runtime for this cast.
        ArrayList<? extends Parcelable> list = (ArrayList<? extends Parcelable>) activity.pointList;
        intent.putParcelableArrayListExtra("IntentSportlatLngList", list);

        // Distance is truncated, e.g. 1234.9 becomes "1234"; time and speed go as the text shown.
        intent.putExtra("IntentSportDistance", String.valueOf((int) activity.distance));
        intent.putExtra("IntentSportTime", activity.timeView.getText().toString());
        intent.putExtra("IntentSportSpeed", activity.speedView.getText().toString());

        activity.startActivity(intent);
        activity.finish();
    }
}

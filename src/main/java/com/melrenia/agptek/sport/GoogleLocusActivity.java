/*
 * Shows one run on a Google map with its time, pace, steps, calories, distance and date, taken
 * either from a stored record or from a just-finished run passed by Intent. loadData reads the
 * extras into points and the text views; for a fresh run it also derives steps and calories and
 * inserts a GpsSportRecord. The map loads afterwards, and onMapReady posts message 1 to the
 * handler only when points is not empty. The activity registers with ActivityHelper, which the
 * back button uses to finish it.
 */
package com.melrenia.agptek.sport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melrenia.agptek.R;
import com.melrenia.agptek.bean.GpsSportRecord;
import com.melrenia.agptek.db.RecordDatabase;
import com.melrenia.agptek.settings.AppSettings;
import com.melrenia.agptek.table.ActivityHelper;
import com.melrenia.agptek.table.DateUtils;
import com.melrenia.agptek.table.DistanceFormatter;
import com.melrenia.agptek.table.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * LocusActivity for Google Maps: shows a finished run (and saves it) or a stored record, with the
 * same intent extras.
 */
public class GoogleLocusActivity extends Activity implements View.OnClickListener, OnMapReadyCallback {

    Context context;
    private ActivityHelper activityHelper;
    private MapView mapView;
    GoogleMap googleMap;
    List<LatLng> points;
    PolylineOptions trackOptions = new PolylineOptions();
    Polyline track;
    RelativeLayout shareView;
    private Handler handler = new GoogleLocusActivityHandler(this);
    /**
     * True when the activity is recreated with saved state; it keeps a fresh run from being
     * inserted a second time.
     */
    private boolean restored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_locus);
        context = this;
        activityHelper = ActivityHelper.getInstance();
        activityHelper.addActivity(this);
        findViewById(R.id.public_head_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.public_head_title)).setText(getString(R.string.sport_locus));
        findViewById(R.id.public_share).setOnClickListener(this);
        shareView = (RelativeLayout) findViewById(R.id.locus_share_view);
        // Set before loadData, which needs it to decide whether to save.
        restored = savedInstanceState != null;
        // points must be filled here, before getMapAsync, because onMapReady reads it.
        loadData();
        mapView = (MapView) findViewById(R.id.loucs_map);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    /**
     * A stored record (IntentIsSport set) has its distance in km and its points as
     * "lng,lat;lng,lat"; a fresh run has metres and a parcelable list, and is saved once (not
     * again when the screen is recreated).
     */
    private void loadData() {
        Intent intent = getIntent();
        String distanceText = intent.getStringExtra(RecordActivity.EXTRA_SPORT_DISTANCE);
        String timeText = intent.getStringExtra(RecordActivity.EXTRA_SPORT_TIME);
        String speedText = intent.getStringExtra(RecordActivity.EXTRA_SPORT_SPEED);
        float km;
        int steps;
        int calories;
        String date;
        if (intent.hasExtra(RecordActivity.EXTRA_IS_SPORT)) {
            // The stored distance is already km text, as saveRecord writes it through
            // DistanceFormatter.
            km = Float.valueOf(distanceText);
            steps = Integer.parseInt(intent.getStringExtra(RecordActivity.EXTRA_SPORT_STEP));
            calories = Integer.parseInt(intent.getStringExtra(RecordActivity.EXTRA_SPORT_CALORY));
            date = intent.getStringExtra(RecordActivity.EXTRA_SPORT_DATE);
            points = new ArrayList<LatLng>();
            String pointData = intent.getStringExtra(RecordActivity.EXTRA_SPORT_POINT_DATE);
            if (!TextUtils.isEmpty(pointData)) {
                for (String point : pointData.split(";")) {
                    String[] lngLat = point.split(",");
                    // Stored pairs put longitude first: "120.1,30.2" becomes LatLng(30.2, 120.1).
                    points.add(new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])));
                }
            }
        } else {
            points = intent.getParcelableArrayListExtra(RecordActivity.EXTRA_SPORT_LATLNG_LIST);
            // Example: a distance extra of "400" gives km 0.4 and steps 400 / 0.4 = 1000.
            km = Float.parseFloat(distanceText) / 1000f;
            steps = (int) (Float.parseFloat(distanceText) / 0.4f);
            // The constant factors multiply to about 0.0366 per step, so 1000 steps give 36.63,
            // which truncates to 36 calories.
            calories = (int) (65 * 1.036 * 170 * 0.32 * steps * 0.00001);
            // A fresh run is dated now, while a stored record keeps its own date.
            date = DateUtils.getCurrentDate();
            if (!restored) saveRecord(km, steps, calories, date, timeText, speedText);
        }
        ((TextView) findViewById(R.id.loucs_time)).setText(timeText);
        ((TextView) findViewById(R.id.loucs_peisu)).setText(speedText);
        ((TextView) findViewById(R.id.loucs_step)).setText(String.valueOf(steps));
        ((TextView) findViewById(R.id.loucs_kal)).setText(String.valueOf(calories));
        ((TextView) findViewById(R.id.loucs_distance)).setText(DistanceFormatter.format(2,
                new AppSettings(this).getDistanceUnit() == 1 ? km : km / 1.61f));
        ((TextView) findViewById(R.id.locus_date)).setText(date);
    }

    private void saveRecord(float km, int steps, int calories, String date, String timeText, String speedText) {
        GpsSportRecord record = new GpsSportRecord();
        // The uid is "" when none is saved.
        record.setUid(PrefUtils.getString(context, "uid", ""));
        record.setStep_value(steps);
        record.setDistance(DistanceFormatter.format(2, km));
        record.setCalories_value("" + calories);
        record.setTime(date);
        record.setSport_time(timeText);
        record.setWith_speed(speedText);
        StringBuilder pointData = new StringBuilder();
        // Writes longitude first, with ';' between points, the same format loadData parses: two
        // points give "120.1,30.2;120.2,30.3".
        for (LatLng point : points) {
            if (pointData.length() > 0) {
                pointData.append(';');
            }
            pointData.append(point.longitude).append(',').append(point.latitude);
        }
        record.setPoint_data(pointData.toString());
        // The insert runs on the main thread, since loadData is called from onCreate.
        new RecordDatabase(context).insert(record);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // With no points there is nothing to draw, so the handler gets no message and the map
        // keeps its default view.
        if (!points.isEmpty()) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                activityHelper.finishActivity(this);
                break;
            case R.id.public_share:
                // The snapshot bitmap is delivered to the listener, which is given this activity.
                googleMap.snapshot(new GoogleLocusActivitySnapshotListener(this));
                break;
        }
    }

    void showSettingDialog(String msg) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.setting_dialog_setting),
                        new SettingDialogOkListener(this))
                .setNegativeButton(getString(R.string.setting_dialog_cancel),
                        new GoogleLocusActivityDismissListener(this)).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs these lifecycle calls forwarded to keep its map running and to release it
        // in onDestroy.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}

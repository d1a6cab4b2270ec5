/*
 * Runs a timed GPS workout screen on an AMap map. onCreate builds the views, the map and a
 * location client set to one fix per second, then posts the first countdown message. startSport
 * later hides the cover, records startMillis and starts both the fixes and the clock. addDistance
 * and drawSegment each take one segment from the previous point to the new one: the first sums
 * metres into distance and refreshes the distance and pace texts, the second adds a two-point line
 * to the map. The three handlers share the flag and counter fields with this activity, and
 * onDestroy sets every flag before it releases the location client and the map.
 */
package com.melrenia.agptek.sport;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.melrenia.agptek.R;
import com.melrenia.agptek.settings.AppSettings;
import com.melrenia.agptek.table.DistanceFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * GPS run on AMap: a 3-2-1-Go countdown, then the clock and the track from the GPS fixes. Holding
 * the stop button fills the progress bar and ends the run; the finish button then offers the
 * track screen.
 */
public class GpsSportActivity extends Activity
        implements View.OnClickListener, View.OnTouchListener, LocationSource {

    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient locationClient;
    private AppSettings appSettings;
    /**
     * Null outside the span between AMap's activate and deactivate calls.
     */
    LocationSource.OnLocationChangedListener locationListener;

    TextView countdownView;
    TextView timeView;
    TextView speedView;
    TextView infoView;
    private TextView distanceView;
    private TextView satellitesView;
    private View countdownLayout;
    View startView;
    View resultView;
    ProgressBar progressBar;

    /**
     * Each handler is built with this activity and runs nothing until a message is posted to it:
     * the countdown from onCreate, the clock from startSport, the progress from onTouch.
     */
    Handler countdownHandler = new CountdownHandler(this);
    Handler elapsedHandler = new ElapsedTimeHandler(this);
    Handler progressHandler = new ProgressHandler(this);
    /**
     * stopTimers sets all three at once; isFinished is also cleared by each press of the stop
     * button and set again on release.
     */
    boolean isCancelled;
    boolean isStopped;
    boolean isFinished;
    int countdownSeconds = 3;
    int elapsedSeconds;
    int progress;
    int maxProgress = 100;
    int progressDelay = 20;

    List<LatLng> pointList = new ArrayList<LatLng>();
    /**
     * lastPoint stays null until a point is stored in it, and a null start point is the case that
     * addDistance and drawSegment treat as the first fix.
     */
    LatLng lastPoint;
    long lastTimeMillis;
    /**
     * Wall-clock time of startSport; every pace divides the time since this moment by the whole
     * distance.
     */
    long startMillis;
    // metres
    double distance;

    /**
     * The order of steps matters: the views come first, then the map, then the location client,
     * and the countdown is posted last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_sport);
        appSettings = new AppSettings(this);
        countdownView = (TextView) findViewById(R.id.sport_countdown);
        timeView = (TextView) findViewById(R.id.sport_time);
        speedView = (TextView) findViewById(R.id.sport_speed);
        infoView = (TextView) findViewById(R.id.sport_info);
        distanceView = (TextView) findViewById(R.id.sport_distance);
        satellitesView = (TextView) findViewById(R.id.sport_satellites);
        progressBar = (ProgressBar) findViewById(R.id.sport_progress);
        startView = findViewById(R.id.sport_running);
        resultView = findViewById(R.id.sport_finish);
        resultView.setOnClickListener(this);
        findViewById(R.id.sport_stop).setOnTouchListener(this);
        // The countdown cover swallows touches, so nothing below it can be pressed before the start.
        countdownLayout = findViewById(R.id.sport_countdown_layout);
        countdownLayout.setOnTouchListener(new GpsSportActivityTouchListener(this));

        mapView = new MapView(this);
        // MapView must receive onCreate with the saved state before getMap is used; the lifecycle
        // methods below forward the other callbacks to it in the same way.
        mapView.onCreate(savedInstanceState);
        ((ViewGroup) findViewById(R.id.sport_map_container)).addView(mapView);
        aMap = mapView.getMap();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        // With this activity as its LocationSource, AMap calls activate when the my-location layer
        // is switched on, and the next line switches it on.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);

        // The client is configured here but started only in startSport, so no fix arrives during
        // the countdown.
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 1000 ms between fixes.
        option.setInterval(1000);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new GpsLocationListener(this));

        // Starts the countdown at once; everything after this runs from handler messages.
        countdownHandler.sendEmptyMessage(1);
    }

    /**
     * Runs one second after "Go": hides the countdown, starts the fixes and the clock.
     */
    void startSport() {
        countdownLayout.setVisibility(View.GONE);
        // Taken before the first fix, so every pace counts from this moment.
        startMillis = System.currentTimeMillis();
        locationClient.startLocation();
        // The first clock tick comes one second from now.
        elapsedHandler.sendEmptyMessageDelayed(1, 1000);
    }

    void stopSport() {
        // Stops only the location updates; it touches no flag and no handler.
        locationClient.stopLocation();
    }

    void stopTimers() {
        // Sets the flags but removes no queued message, so the handlers' own checks of these flags
        // decide when they stop.
        isCancelled = true;
        isStopped = true;
        isFinished = true;
    }

    /**
     * Adds the segment to the distance and shows the run's pace. The first fix has no segment.
     */
    void addDistance(LatLng from, LatLng to, long fromMillis, long toMillis) {
        // A null start means there is no segment to measure, so distance stays 0.
        if (from == null) {
            return;
        }
        float[] meters = new float[1];
        // Metres between the two points, written into meters[0].
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, meters);
        distance += meters[0];
        float km = (float) (distance / 1000);
        // Two decimals: kilometres when the unit setting is 1, otherwise kilometres divided by
        // 1.61. For 3220 m that gives "3.22" or "2.00".
        distanceView.setText(DistanceFormatter.format(2, appSettings.getDistanceUnit() == 1 ? km : km / 1.61f));
        // A zero-length segment leaves the pace as it was; a positive segment makes distance
        // positive, so formatPace never divides by zero here.
        if (meters[0] > 0) {
            // Pace of the whole run so far, time since startMillis over total distance, not the
            // pace of the last segment.
            speedView.setText(formatPace((float) distance, toMillis - startMillis));
        }
    }

    void drawSegment(LatLng from, LatLng to) {
        if (from == null) {
            return;
        }
        // Every segment is a separate two-point polyline of width 10, so the track is drawn as
        // many short lines.
        aMap.addPolyline(new PolylineOptions().addAll(Arrays.asList(from, to))
                .width(10).color(Color.parseColor("#7C7DF4")));
    }

    void updateSatellites(int count) {
        // For example, 7 gives "GPS 7".
        satellitesView.setText("GPS " + count);
    }

    /**
     * HH:mm:ss of a duration in milliseconds: 3725000 gives "01:02:05".
     */
    static String formatTime(long millis) {
        long seconds = millis / 1000;
        // Hours do not wrap: 360000000 ms gives "100:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Pace as minutes'seconds" per km of a distance covered in millis: ms per metre is s per km.
     */
    static String formatPace(float meters, long millis) {
        // Truncates: 5000 m in 1520000 ms is 304 s per km, which is shown as 5'04".
        long secondsPerKm = (long) (millis / meters);
        return String.format(Locale.US, "%d'%02d\"", secondsPerKm / 60, secondsPerKm % 60);
    }

    /**
     * The stop button: holding it runs ProgressHandler up to the stop; letting go earlier keeps
     * the run going.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every press starts a fresh fill from 0.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isFinished = false;
            progress = 0;
            progressHandler.sendEmptyMessage(1);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isFinished = true;
            progressHandler.removeMessages(1);
            progressBar.setProgress(0);
        }
        // The button receives the release after the press only because every event is consumed
        // here.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Yes goes to OpenLocusClickListener and no goes to NoOpClickListener; showing this dialog
        // is all that a click on resultView does.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(getString(R.string.sport_finish_prompt))
                .setPositiveButton(getString(R.string.dialog_yes), new OpenLocusClickListener(this))
                .setNegativeButton(getString(R.string.dialog_no), new NoOpClickListener(this)).show();
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Kept until deactivate.
        locationListener = listener;
    }

    @Override
    public void deactivate() {
        locationListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flags are set first, then the location client and the map are released.
        stopTimers();
        locationClient.onDestroy();
        mapView.onDestroy();
    }
}

/*
 * Records a GPS run on a Google map. onCreate builds the views and an in-code MapView and posts
 * message 1 to the countdown handler. getMapAsync leads to onMapReady, which builds and connects
 * the GoogleApiClient, and onConnected then centres the camera on the last known fix. startSport,
 * which this class never calls itself, subscribes to fused location updates and starts the timer;
 * each fix then updates distance and pace and extends the drawn track. The handlers and the touch
 * and dialog listeners are given this activity and work through its package-private fields and
 * methods.
 */
package com.melrenia.agptek.sport;

import android.app.Activity;
import android.app.AlertDialog;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melrenia.agptek.R;
import com.melrenia.agptek.settings.AppSettings;
import com.melrenia.agptek.table.DistanceFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * GpsSportActivity for Google Maps: countdown, then the clock and the track from the fused
 * location fixes; holding the stop button ends the run.
 */
public class GoogleGpsSportActivity extends Activity implements View.OnClickListener, View.OnTouchListener,
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private MapView mapView;
    private GoogleMap map;
    private GoogleApiClient apiClient;
    private AppSettings appSettings;

    TextView countdownText;
    TextView timeText;
    TextView speedText;
    private TextView distanceText;
    private View countdownLayout;
    View runningLayout;
    View stoppedLayout;
    ProgressBar progressBar;

    /**
     * The boolean flags below pair with these handlers; this class only ever sets them, so the
     * handler classes are the ones that read them.
     */
    Handler countdownHandler = new GoogleGpsSportCountdownHandler(this);
    Handler timerHandler = new GoogleGpsSportTimerHandler(this);
    Handler progressHandler = new GoogleGpsSportProgressHandler(this);
    boolean countdownStopped;
    boolean timerStopped;
    boolean progressStopped;
    /**
     * Starting values for the handlers: the countdown begins at 3 and the hold progress runs from
     * 0 toward progressMax 100; this class never reads progressInterval.
     */
    int countdownValue = 3;
    int elapsedSeconds;
    int progressValue;
    int progressMax = 100;
    int progressInterval = 20;

    /**
     * Every fix in arrival order, package-private and not read in this class; lastLatLng is the
     * previous fix, used to measure the next stretch.
     */
    List<LatLng> latLngList = new ArrayList<LatLng>();
    private LatLng lastLatLng;
    /**
     * Set in startSport, so the pace counts time from the start of the run and not from the
     * countdown.
     */
    private long startTime;
    // metres
    double totalDistance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_sport);
        appSettings = new AppSettings(this);
        countdownText = (TextView) findViewById(R.id.sport_countdown);
        timeText = (TextView) findViewById(R.id.sport_time);
        speedText = (TextView) findViewById(R.id.sport_speed);
        distanceText = (TextView) findViewById(R.id.sport_distance);
        progressBar = (ProgressBar) findViewById(R.id.sport_progress);
        runningLayout = findViewById(R.id.sport_running);
        stoppedLayout = findViewById(R.id.sport_finish);
        stoppedLayout.setOnClickListener(this);
        findViewById(R.id.sport_stop).setOnTouchListener(this);
        countdownLayout = findViewById(R.id.sport_countdown_layout);
        countdownLayout.setOnTouchListener(new GoogleGpsSportTouchListener(this));

        mapView = new MapView(this);
        // A MapView made in code needs the activity's onCreate, onResume, onPause and onDestroy
        // forwarded to it, as the overrides below do.
        mapView.onCreate(savedInstanceState);
        ((ViewGroup) findViewById(R.id.sport_map_container)).addView(mapView);
        mapView.getMapAsync(this);

        countdownHandler.sendEmptyMessage(1);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        // The location client is built only here, so it exists only once the map is ready;
        // startSport and stopSport both use it.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Location last = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (last != null) {
            // Zoom 17 matches the camera used for each new fix; with no cached fix, the camera
            // stays where the map placed it.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(last.getLatitude(), last.getLongitude()), 17.0f));
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    void startSport() {
        countdownLayout.setVisibility(View.GONE);
        startTime = System.currentTimeMillis();
        // Asks for a fix about every 2 s and accepts fixes as often as every 1 s; priority 100 is
        // the fused provider's high-accuracy value.
        LocationRequest request = LocationRequest.create();
        request.setInterval(2000L);
        request.setFastestInterval(1000L);
        request.setPriority(100);
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this);
        // The first timer message is posted one second after the start.
        timerHandler.sendEmptyMessageDelayed(1, 1000);
    }

    void stopSport() {
        // The timer is stopped through this flag; its messages are not removed.
        timerStopped = true;
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
    }

    void resetProgress() {
        progressStopped = true;
        progressHandler.removeMessages(1);
        progressValue = 0;
        progressBar.setProgress(0);
    }

    /**
     * Each fix extends the track; from the second on it adds the stretch to the distance and shows
     * the run's pace.
     */
    @Override
    public void onLocationChanged(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        long now = System.currentTimeMillis();
        if (lastLatLng != null) {
            float[] meters = new float[1];
            Location.distanceBetween(lastLatLng.latitude, lastLatLng.longitude, latLng.latitude, latLng.longitude, meters);
            totalDistance += meters[0];
            // Example: fixes 250 m and then 150 m apart give totalDistance 400 and km 0.4, shown
            // as 0.4 or, in miles, 0.4 / 1.61 ≈ 0.25.
            float km = (float) (totalDistance / 1000);
            distanceText.setText(DistanceFormatter.format(2, appSettings.getDistanceUnit() == 1 ? km : km / 1.61f));
            // A zero-length stretch leaves the last shown pace in place; the pace is recomputed
            // only after actual movement.
            if (meters[0] > 0) {
                speedText.setText(GpsSportActivity.formatPace((float) totalDistance, now - startTime));
            }
            // Each stretch is a separate two-point polyline, so the track is drawn as many short
            // lines, not one growing line.
            map.addPolyline(new PolylineOptions().add(lastLatLng).add(latLng));
        }
        latLngList.add(latLng);
        lastLatLng = latLng;
        // The camera follows every fix, including the first, which adds no distance.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.0f));
    }

    String formatTime(long millis) {
        return GpsSportActivity.formatTime(millis);
    }

    /**
     * The stop button: holding it runs the progress handler up to the stop.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each press restarts progress from 0; returning true consumes ACTION_DOWN, which Android
        // requires before it delivers the matching ACTION_UP or ACTION_CANCEL.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            progressStopped = false;
            progressValue = 0;
            progressHandler.sendEmptyMessage(1);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Releasing the button resets the bar and drops any queued progress message, so no
            // progress keeps running after the press.
            resetProgress();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Tapping the stopped layout asks for confirmation; the yes and no listeners are both
        // given this activity.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(getString(R.string.sport_finish_prompt))
                .setPositiveButton(getString(R.string.dialog_yes), new GoogleGpsSportFinishListener(this))
                .setNegativeButton(getString(R.string.dialog_no), new GoogleGpsSportDismissListener(this)).show();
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
    protected void onDestroy() {
        super.onDestroy();
        // The flags are set first so any handler message still queued sees its loop as stopped;
        // stopSport then sets the timer flag and removes the location updates.
        countdownStopped = true;
        progressStopped = true;
        stopSport();
        mapView.onDestroy();
    }
}

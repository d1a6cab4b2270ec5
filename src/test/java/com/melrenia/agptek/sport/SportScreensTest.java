/*
 * Runs the two GPS sport screens end to end on Robolectric's clock, then the track and history
 * screens that follow them. A run counts down, takes simulated fixes and is stopped by holding a
 * button and confirming. It then hands points, distance, time and pace to LocusActivity or
 * GoogleLocusActivity, which save a fresh run once. RecordActivity lists, deletes and reopens
 * records, picking the map screen from the device_settings preferences.
 */
package com.melrenia.agptek.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.melrenia.agptek.R;
import com.melrenia.agptek.bean.GpsSportRecord;
import com.melrenia.agptek.db.RecordDatabase;
import com.melrenia.agptek.table.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// Instrumented so that the screens' System.currentTimeMillis follows the test's clock.
@Config(instrumentedPackages = "com.melrenia.agptek.sport")
@RunWith(RobolectricTestRunner.class)
public class SportScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Location use runs with fine location already granted. uid u1 is the key every
        // RecordDatabase query below uses.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PrefUtils.putString(app, "uid", "u1");
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Feeds one GPS fix through the shadow LocationManager, stamped with the current clocks the
     * instrumented screens also read, then lets ten seconds pass. Consecutive fix calls are
     * therefore ten seconds apart unless more idling is added.
     */
    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle(10000);
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /**
     * commit() writes synchronously, so the next screen that reads device_settings already sees
     * whether the map was set manually and which one was chosen.
     */
    private void chooseMap(boolean google) {
        app.getSharedPreferences("device_settings", 0).edit()
                .putBoolean("map_manually_set", true).putBoolean("google_map_selected", google).commit();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Counts down, takes three fixes 0.001° of latitude (111 m) apart, 10 s then 30 s, holds stop, confirms. */
    private Intent run(Activity activity) {
        // The countdown shows 3, then 2 after 1.5 s and Go after 3.5 s, and its layout is gone at
        // 4.5 s, before the first fix.
        assertEquals("3", text(activity, R.id.sport_countdown));
        idle(1500);
        assertEquals("2", text(activity, R.id.sport_countdown));
        idle(2000);
        assertEquals("Go", text(activity, R.id.sport_countdown));
        idle(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.sport_countdown_layout).getVisibility());
        fix(30.000, 120.0);
        fix(30.001, 120.0);
        // Twenty extra seconds on top of the fix's own ten make the second stretch 30 s long,
        // against the first stretch's 10 s.
        idle(20000);
        fix(30.002, 120.0);
        // Two stretches of roughly 111 m give the 0.22 km shown. The 40 s from the first fix to
        // the third, over about 0.22 km, is near 181 s per km, or 3'0x". The last stretch alone,
        // 30 s over 0.111 km, would be 270 s, or 4'30".
        assertEquals("0.22", text(activity, R.id.sport_distance));
        assertTrue(text(activity, R.id.sport_speed).matches("3'0\\d\""));  // the run's pace; the last stretch's is 4'30"
        // About 50 s pass after the countdown (10 + 10 + 20 + 10), and the pattern accepts
        // anything from 40 to 59 s.
        assertTrue(text(activity, R.id.sport_time).matches("00:00:[45]\\d"));

        // Only ACTION_DOWN is sent, so the button stays held. After 500 ms the progress bar has
        // moved, and 5 s later the run has stopped and the running view is gone.
        activity.findViewById(R.id.sport_stop).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(500);
        assertTrue(((ProgressBar) activity.findViewById(R.id.sport_progress)).getProgress() > 0);
        idle(5000);
        assertEquals(View.GONE, activity.findViewById(R.id.sport_running).getVisibility());
        String time = text(activity, R.id.sport_time);
        // A fix after stopping must neither advance the clock nor join the track, which is why
        // three points and the frozen time are handed on.
        fix(30.003, 120.0);
        assertEquals(time, text(activity, R.id.sport_time));

        activity.findViewById(R.id.sport_finish).performClick();
        confirm();
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The hand-off carries the distance in whole metres, 221, while the screen showed
        // kilometres.
        assertEquals(3, intent.getParcelableArrayListExtra(RecordActivity.EXTRA_SPORT_LATLNG_LIST).size());
        assertEquals("221", intent.getStringExtra(RecordActivity.EXTRA_SPORT_DISTANCE));
        assertEquals(time, intent.getStringExtra(RecordActivity.EXTRA_SPORT_TIME));
        assertEquals(text(activity, R.id.sport_speed), intent.getStringExtra(RecordActivity.EXTRA_SPORT_SPEED));
        return intent;
    }

    @Test
    public void amapRunEndsInTheTrackScreen() {
        Intent intent = run(Robolectric.setupActivity(GpsSportActivity.class));
        assertEquals(LocusActivity.class.getName(), intent.getComponent().getClassName());

        // A second run with no fixes is stopped and confirmed after the countdown. With nothing
        // recorded, it finishes without opening any track screen.
        GpsSportActivity empty = Robolectric.setupActivity(GpsSportActivity.class);
        idle(4500);
        empty.findViewById(R.id.sport_stop).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(5000);
        empty.findViewById(R.id.sport_finish).performClick();
        confirm();
        assertTrue(empty.isFinishing());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void googleRunEndsInASavedTrackWithStartAndEndMarkers() {
        Intent intent = run(Robolectric.setupActivity(GoogleGpsSportActivity.class));
        assertEquals(GoogleLocusActivity.class.getName(), intent.getComponent().getClassName());

        // recreate() rebuilds the track screen from the same intent, and that rebuild must not
        // insert the run a second time.
        GoogleLocusActivity locus = Robolectric.buildActivity(GoogleLocusActivity.class, intent).setup().recreate().get();
        assertEquals("0.22", text(locus, R.id.loucs_distance));
        assertEquals(1, new RecordDatabase(app).queryRecords("u1").size());  // saved once, not again when recreated
        // The map's private markers and polylines lists are read by reflection: a start marker, an
        // end marker and one line through the track.
        assertEquals(2, ((List<?>) ReflectionHelpers.getField(locus.googleMap, "markers")).size());
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(locus.googleMap, "polylines")).size());
        GpsSportRecord saved = new RecordDatabase(app).queryRecords("u1").get(0);
        assertEquals("0.22", saved.distance);
        // Points are stored as longitude,latitude pairs joined by semicolons, so the fix at
        // latitude 30.001, longitude 120.0 becomes 120.0,30.001.
        assertEquals("120.0,30.0;120.0,30.001;120.0,30.002", saved.point_data);
    }

    /**
     * Builds the intent a finished run hands to a track screen: two points 0.01° of latitude
     * apart, 1112 m, eight minutes and a pace string.
     */
    private static Intent freshRun(Class<?> screen) {
        ArrayList<com.amap.api.maps.model.LatLng> points = new ArrayList<>();
        points.add(new com.amap.api.maps.model.LatLng(30.0, 120.0));
        points.add(new com.amap.api.maps.model.LatLng(30.01, 120.0));
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putParcelableArrayListExtra(RecordActivity.EXTRA_SPORT_LATLNG_LIST, points)
                .putExtra(RecordActivity.EXTRA_SPORT_DISTANCE, "1112")
                .putExtra(RecordActivity.EXTRA_SPORT_TIME, "00:08:00")
                .putExtra(RecordActivity.EXTRA_SPORT_SPEED, "7'11\"");
    }

    @Test
    public void trackScreenSavesAFreshRunOnceAndShares() {
        LocusActivity fresh = Robolectric.buildActivity(LocusActivity.class, freshRun(LocusActivity.class)).setup().recreate().get();
        // The 1112 m extra is shown as 1.11 km.
        assertEquals("1.11", text(fresh, R.id.loucs_distance));
        List<GpsSportRecord> records = new RecordDatabase(app).queryRecords("u1");
        assertEquals(1, records.size());
        assertEquals("120.0,30.0;120.0,30.01", records.get(0).point_data);

        // The history opens the stored record: shown, not saved again.
        chooseMap(false);
        // With the map set manually and Google not selected, the history opens LocusActivity for
        // the stored record.
        RecordActivity history = Robolectric.setupActivity(RecordActivity.class);
        ListView list = history.findViewById(R.id.list_record);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent stored = shadowOf(history).getNextStartedActivity();
        assertEquals(LocusActivity.class.getName(), stored.getComponent().getClassName());
        LocusActivity shown = Robolectric.buildActivity(LocusActivity.class, stored).setup().get();
        assertEquals("1.11", text(shown, R.id.loucs_distance));
        assertEquals("00:08:00", text(shown, R.id.loucs_time));
        assertEquals(1, new RecordDatabase(app).queryRecords("u1").size());

        // Without the storage permission, sharing asks for it in a dialog. Its confirm button
        // sends the user to this app's details settings.
        shown.findViewById(R.id.public_share).performClick();
        idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.setting_dialog_storage), shadowOf(dialog).getMessage().toString());
        confirm();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(shown).getNextStartedActivity().getAction());

        // Once the permission is granted, sharing goes straight to a chooser that wraps an
        // ACTION_SEND intent.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shown.findViewById(R.id.public_share).performClick();
        idle(100);
        Intent chooser = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void historyListsDeletesAndOpensTheChosenMap() {
        RecordActivity none = Robolectric.setupActivity(RecordActivity.class);
        assertEquals(View.VISIBLE, none.findViewById(R.id.lin_heart_record_nodata).getVisibility());

        RecordDatabase db = new RecordDatabase(app);
        for (String time : new String[]{"2024-05-01 08:00:00", "2024-05-02 08:00:00"}) {
            GpsSportRecord record = new GpsSportRecord();
            record.setUid("u1");
            record.setTime(time);
            record.setDistance("1.50");
            record.setCalories_value("12");
            record.setPoint_data("120.0,30.0;120.0,30.01");
            db.insert(record);
        }
        RecordActivity history = Robolectric.setupActivity(RecordActivity.class);
        ListView list = history.findViewById(R.id.list_record);
        assertEquals(2, list.getAdapter().getCount());

        View row = list.getChildAt(0);
        float y = row.getHeight() / 2f;
        // A leftward drag from x 300 to x 100 across the first row's middle swipes the row open,
        // revealing the holder view that deletes it.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, y, 0));
        idle(300);
        assertTrue(row.getScrollX() > 0);
        row.findViewById(R.id.holder).performClick();
        // After the delete, both the adapter and the database hold one record, and it is the
        // earlier one. So the deleted first row held the later record.
        idle(600);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, db.queryRecords("u1").size());
        assertEquals("2024-05-01 08:00:00", db.queryRecords("u1").get(0).time);

        // With Google chosen, the same row opens GoogleLocusActivity and passes the stored
        // distance string unchanged.
        chooseMap(true);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals(GoogleLocusActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1.50", intent.getStringExtra(RecordActivity.EXTRA_SPORT_DISTANCE));
    }

    @Test
    public void onlyGpsFixesExtendTheTrackAndTimeIsHoursMinutesSeconds() {
        GpsSportActivity activity = Robolectric.setupActivity(GpsSportActivity.class);
        Location wifi = new Location(LocationManager.NETWORK_PROVIDER);
        wifi.setLatitude(30.0);
        // A fix built from a network-provider Location with location type 5 is passed straight to
        // GpsLocationListener, and it must not be added to pointList.
        AMapLocation fix = new AMapLocation(wifi);
        fix.setLocationType(5);
        new GpsLocationListener(activity).onLocationChanged(fix);
        assertTrue(activity.pointList.isEmpty());
        // 3725000 ms is 3725 s, or 1 h, 2 min and 5 s, shown zero-padded as 01:02:05.
        assertEquals("01:02:05", GpsSportActivity.formatTime(3725000));
    }
}

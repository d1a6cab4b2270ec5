/*
 * Robolectric tests of the home screen: tab navigation, server-backed day figures, the band link,
 * page buttons and small helpers. setUp starts TestServer, resets BleService's static connection
 * state, and binds a service built by Robolectric so the activity's bindService reaches it. launch
 * builds the activity and advances the main looper 5 s so posted and delayed work runs. Several
 * values are static or stored in preferences, such as HomeActivity.pageFragments, BleService flags
 * and settings. Each test therefore sets what it needs and reads pages only after its own launch.
 */
package com.melrenia.agptek;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.github.mikephil.charting.charts.BarChart;
import com.android.volley.RequestQueue;
import com.melrenia.agptek.application.BaseApplication;
import com.melrenia.agptek.band.BandStandIn;
import com.melrenia.agptek.home.MeasureFragment;
import com.melrenia.agptek.service.BleCommands;
import com.melrenia.agptek.service.BleService;
import com.melrenia.agptek.settings.AppSettings;
import com.melrenia.agptek.settings.DeviceSettings;
import com.melrenia.agptek.table.PrefUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The same address is saved as the band address and given to BandStandIn, so the launched
     * activity connects to that band.
     */
    private static final String ADDRESS = "AA:BB:CC:DD:EE:20";
    private final Application app = RuntimeEnvironment.getApplication();
    private BleService service;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // connectionState is a static field, so without this reset its value would carry over from
        // one test to the next.
        java.lang.reflect.Field state = BleService.class.getDeclaredField("connectionState");
        state.setAccessible(true);
        state.setInt(null, 0);
        service = Robolectric.setupService(BleService.class);
        // Makes the activity's bindService for BleService receive this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), service.onBind(null));
        // Bluetooth is on by default; the band connection test turns it off to check the enable
        // request.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private HomeActivity launch() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // idleFor moves the looper clock forward 5 s and runs any posts delayed up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return home;
    }

    private static MeasureFragment homePage() {
        // Read from the static list on HomeActivity, so it is only meaningful after a launch.
        return (MeasureFragment) HomeActivity.pageFragments.get(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Posts a request to the backend replacement as the band link or a screen would. */
    private static String post(String method, String data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.start().url()).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body is a JSON object with c, m and data. data is spliced in as raw text, so
            // callers must pass valid JSON.
            out.write(("{\"c\":\"ctl000016\",\"m\":\"" + method + "\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole response as one string.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void startShowsSixPagesAndTheTabsMoveThePager() {
        HomeActivity home = launch();
        // The text colour that marks a selected tab label.
        int on = app.getResources().getColor(R.color.bootom_color_on);
        assertEquals(6, home.viewPager.getAdapter().getCount());
        assertEquals(0, home.viewPager.getCurrentItem());
        assertEquals(on, ((TextView) home.findViewById(R.id.bootom_menu_text1)).getCurrentTextColor());
        // Starting the screen also posts a notification whose text is motificattion_text.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().stream()
                .anyMatch(n -> app.getString(R.string.motificattion_text).equals(n.extras.getString("android.text"))));

        app.getSharedPreferences("device_settings", 0).edit().putBoolean("map_manually_set", true).commit();  // AMap
        int[] tabs = {R.id.sport_form, R.id.friend_form, R.id.mine_form};
        int[] texts = {R.id.bootom_menu_text2, R.id.bootom_menu_text3, R.id.bootom_menu_text4};
        // Tab i moves the pager to page i+1 and colours only its own label, leaving the first
        // label unselected.
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            assertEquals(i + 1, home.viewPager.getCurrentItem());
            assertEquals(on, ((TextView) home.findViewById(texts[i])).getCurrentTextColor());
            assertFalse(on == ((TextView) home.findViewById(R.id.bootom_menu_text1)).getCurrentTextColor());
        }

        // With google_map_selected set, the sport tab opens page 4 instead of page 1.
        app.getSharedPreferences("device_settings", 0).edit().putBoolean("google_map_selected", true).commit();
        home.findViewById(R.id.sport_form).performClick();
        assertEquals(4, home.viewPager.getCurrentItem());

        // Home page mode 0 makes a fresh launch open on page 5, the same mapping MorePopupWindow
        // uses.
        new AppSettings(app).setHomePageMode(0);
        assertEquals(5, launch().viewPager.getCurrentItem());
    }

    @Test
    public void appInfoIsUploadedAgainOnlyWhenItChanged() {
        List<String> sent = new ArrayList<>();
        // Every queued request tagged HomeActivity is counted as one upload of the app info.
        BaseApplication.getInstance().getRequestQueue().addRequestEventListener((Request<?> request, int event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && "HomeActivity".equals(request.getTag())) sent.add("upds");
        });
        PrefUtils.putString(app, "uid", "info-user");
        AppSettings settings = new AppSettings(app);
        // An empty stored value makes the first launch upload.
        settings.setAppInfo("");
        HomeActivity home = launch();
        // Waits until the stored app info equals the activity's userInfo, meaning the upload's
        // result has been saved.
        TestServer.idleUntil(() -> settings.getAppInfo().equals(home.userInfo.toString()));
        assertEquals(1, sent.size());

        // Nothing changed since the last upload, so relaunching queues no new request.
        launch();
        assertEquals(1, sent.size());

        // A different stored value makes the next launch upload again.
        settings.setAppInfo("{\"an\":\"older one\"}");
        launch();
        assertEquals(2, sent.size());
    }

    @Test
    public void homePageShowsTheDayFromTheServer() throws Exception {
        String uid = "day-user";
        // day is the shared opening of every JSON body and is left unclosed, so each post appends
        // its own fields and the closing brace.
        String day = "{\"c_uid\":\"" + uid + "\",\"c_date\":\"" + com.melrenia.agptek.table.DateUtils.today() + "\"";
        // Each kind of upload is announced with its kind and count before its data is posted.
        post("announceUpload", day + ",\"kind\":\"pending\",\"count\":1}");
        post("uploadPendingData", day + ",\"c_step\":\"4321\",\"c_calorie\":\"180\",\"c_distance\":\"2.456\",\"c_sleep_total_time\":\"425\","
                + "\"c_step_24hour\":\"0,0,0,0,0,0,0,120,300,0,0,0,0,0,0,0,0,0,0,0,0,0,0,9\",\"c_totalscore\":\"72,75,0\"}");
        post("announceUpload", day + ",\"kind\":\"offline\",\"count\":1}");
        post("uploadOfflineData", day + ",\"records\":[{\"c_time\":\"08:30\",\"c_heart\":\"70\",\"c_systolic\":\"121\",\"c_diastolic\":\"79\"}]}");
        post("announceUpload", day + ",\"kind\":\"heartbeat\",\"count\":3}");
        post("uploadHeartbeat", day + ",\"c_heart\":\"66,68,0\"}");
        PrefUtils.putString(app, "uid", uid);
        new DeviceSettings(app).setStepTarget("40000");

        View page = launch().findViewById(R.id.swipe_home);
        TestServer.idleUntil(() -> text(page, R.id.tv_home_exercise_step).equals("4321"));
        assertEquals("180", text(page, R.id.tv_home_exercise_calory));
        // 2.456 km is shown rounded to two places.
        assertEquals("2.46", text(page, R.id.tv_home_exercise_distance));
        assertEquals("km", text(page, R.id.tv_home_exercise_distance_unit));
        // 4321 / 30000 is 0.144, which is shown as the whole number 14.
        assertEquals("14", text(page, R.id.tv_home_exercise_percentage));  // 4321 of 30000, the clamped target
        // The last of the 24 hourly values, 9, becomes the bar at index 23.
        assertEquals(9f, ((BarChart) page.findViewById(R.id.exercise_barchart)).getData().getDataSets().get(0).getEntries().get(23).getVal(), 0);
        // 425 minutes of sleep is shown as 7 hours and 5 minutes.
        assertEquals("7", text(page, R.id.tv_home_sleep_time_hour));
        assertEquals("5", text(page, R.id.tv_home_sleep_time_min));
        // With the default device type the heart figure is 75, the last non-zero entry of
        // c_totalscore "72,75,0", not the offline 70.
        assertEquals("75", text(page, R.id.tv_home_heart));
        assertEquals("121", text(page, R.id.tv_healthy_systolic));
        assertEquals("79", text(page, R.id.tv_healthy_diastole));

        // distance_unit 0 switches to miles: 2.456 km / 1.609 is about 1.526, shown as 1.53.
        app.getSharedPreferences("app_settings", 0).edit().putInt("distance_unit", 0).commit();
        // Device type 1 takes the heart figure from the uploadHeartbeat values 66,68,0, giving 68,
        // the last non-zero one.
        new AppSettings(app).setDeviceType(1);
        View miles = launch().findViewById(R.id.swipe_home);
        TestServer.idleUntil(() -> text(miles, R.id.tv_home_heart).equals("68"));  // the day's heart list
        assertEquals("1.53", text(miles, R.id.tv_home_exercise_distance));
        assertEquals("mi", text(miles, R.id.tv_home_exercise_distance_unit));
    }

    @Test
    public void bandConnectsRefreshesAndShowsTheOffLineBanner() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        new AppSettings(app).setBleAddress(ADDRESS);
        HomeActivity off = launch();
        // With Bluetooth off and an address saved, the launch starts an activity for result with
        // request code 4.
        assertEquals(4, shadowOf(off).getNextStartedActivityForResult().requestCode);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The band must exist before the launch, so the saved address has something to connect to.
        BandStandIn band = new BandStandIn(ADDRESS);
        HomeActivity home = launch();
        assertEquals(2, BleService.getConnectionState());

        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_home);
        swipe.setRefreshing(true);
        // Only frames written after this point are searched, so a sync sent during the launch does
        // not count.
        int before = band.written().size();
        homePage().onRefresh();
        // Byte 1 of each written frame is compared with the SYNC command.
        TestServer.idleUntil(() -> band.written().subList(before, band.written().size()).stream().anyMatch(f -> f[1] == BleCommands.SYNC));
        // A 31-value day answer whose first value, 2222, is the step count the page shows.
        int[] day = new int[31];
        day[0] = 2222;
        band.send(BleCommands.command(BleCommands.SYNC, day));
        assertEquals("2222", text(swipe, R.id.tv_home_exercise_step));
        // The band's answer both fills the steps and stops the refresh spinner.
        assertFalse(swipe.isRefreshing());

        View banner = home.findViewById(R.id.main_off_line_sync_view);
        // An offline heart frame shows the banner, and 3 s of looper time hides it again.
        band.send(BleCommands.command(BleCommands.OFFLINE_HEART, 70));
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, banner.getVisibility());

        // A closed home screen and its page no longer take the band's broadcasts.
        ActivityController<HomeActivity> closed = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View closedBanner = closed.get().findViewById(R.id.main_off_line_sync_view);
        // The page view is taken before destroy; afterwards the sync and heart frames below must
        // change neither it nor the banner.
        View closedPage = homePage().getView();
        closed.pause().stop().destroy();
        day[0] = 3333;
        band.send(BleCommands.command(BleCommands.SYNC, day));
        band.send(BleCommands.command(BleCommands.OFFLINE_HEART, 70));
        assertEquals(View.GONE, closedBanner.getVisibility());
        assertNotEquals("3333", text(closedPage, R.id.tv_home_exercise_step));
    }

    @Test
    public void theSportPageKeepsOneLocationClientWhenItsViewIsRebuilt() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = launch();
        home.viewPager.setPage(3, false);  // the sport page's view is dropped
        // Returning to page 1 rebuilds the sport page's view.
        home.viewPager.setPage(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Counts the GPS listeners from the com.amap package; exactly one means the rebuilt view
        // did not register another.
        assertEquals(1, shadowOf(location).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).stream()
                .filter(l -> l.getClass().getName().startsWith("com.amap")).count());
    }

    @Test
    public void homeButtonsReachTheBandTheRingerThePopupAndTheScreens() {
        new AppSettings(app).setBleAddress(ADDRESS);
        BandStandIn band = new BandStandIn(ADDRESS);
        HomeActivity home = launch();

        ((EditText) home.findViewById(R.id.edit_lan)).setText("3");
        home.findViewById(R.id.button_lan).performClick();
        // Language 3 typed into the field must be the last frame written to the band.
        assertArrayEquals(BleCommands.buildLanguageCommand(3), band.written().get(band.written().size() - 1));

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The open button silences the ringer and the close button restores normal mode.
        home.findViewById(R.id.open_test_jignying).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        home.findViewById(R.id.close_test_jignying).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Leaving page 0 first makes the popup's jump to page 5 observable.
        home.findViewById(R.id.friend_form).performClick();
        home.findViewById(R.id.more).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        assertEquals(0, new AppSettings(app).getHomePageMode());
        assertEquals(5, home.viewPager.getCurrentItem());
        assertEquals(R.id.report_form, home.mainRadioGroup.getCheckedRadioButtonId());
        // Back to page 0, whose views the rest of the test clicks.
        home.viewPager.setPage(0, false);

        assertStarts(home, home.findViewById(R.id.test_device), "test.TestActivity");
        View page = homePage().getView();
        assertStarts(home, page.findViewById(R.id.exercise_module_layout), "home.exercise.ExerciseRecordActivity");
        assertStarts(home, page.findViewById(R.id.sleep_module_layout), "home.sleep.SleepRecordActivity");
        assertStarts(home, page.findViewById(R.id.heart_module_layout), "home.heart.PoHeartRecoedActivity");
        // The health history screen also receives the stored uid as its HealthyUID extra.
        assertEquals(PrefUtils.getString(app, "uid", ""), assertStarts(home, page.findViewById(R.id.health_module_layout),
                "healthy.mesure.MesureHistoryActivity").getStringExtra("HealthyUID"));

        View measure = page.findViewById(R.id.img_mesure);
        // Calibration state 0 opens the calibration screen, and state 1 opens the measure screen
        // with measure_type health.
        new DeviceSettings(app).setCalibrationState(0);
        assertStarts(home, measure, "healthy.EcgJiaozhun");
        new DeviceSettings(app).setCalibrationState(1);
        assertEquals("health", assertStarts(home, measure, "healthy.EcgMeasure").getStringExtra("measure_type"));
        // While offline data is not yet synced, the measure button shows a toast instead of a
        // screen.
        BleService.offLineSynced = false;
        measure.performClick();
        assertEquals(app.getString(R.string.synchronizing_offline_data), ShadowToast.getTextOfLatestToast());
        // After the service disconnects, the same button shows the no-connection toast; this check
        // needs the disconnect to come after the sync check.
        service.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        measure.performClick();
        assertEquals(app.getString(R.string.no_connection_notification), ShadowToast.getTextOfLatestToast());

        View sport = HomeActivity.pageFragments.get(1).getView();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS on, the sport buttons open their screens; with GPS off, the start button shows
        // the open_gps dialog instead.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertStarts(home, sport.findViewById(R.id.gps_sport_start), "sport.GpsSportActivity");
        assertStarts(home, sport.findViewById(R.id.public_main_sport_history), "sport.RecordActivity");
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        sport.findViewById(R.id.gps_sport_start).performClick();
        assertEquals(app.getString(R.string.open_gps), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Clicks the button and checks the next started activity against the given class; the screen
     * name is the failure message when nothing started.
     */
    private static Intent assertStarts(HomeActivity home, View button, String screen) {
        button.performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the next
        // start.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull(screen, started);
        assertEquals("com.melrenia.agptek." + screen, started.getComponent().getClassName());
        return started;
    }

    /** Keeps the media keys the app dispatches; the platform's audio service is not here. */
    @Implements(AudioManager.class)
    public static class MediaKeyShadow extends ShadowAudioManager {
        /**
         * Static so the test can read what the shadow recorded through the class.
         */
        static final List<Integer> keys = new ArrayList<>();

        @Implementation
        protected void dispatchMediaKeyEvent(KeyEvent event) {
            // Only key-down events are recorded, so each press counts once even if an up event is
            // dispatched too.
            if (event.getAction() == KeyEvent.ACTION_DOWN) keys.add(event.getKeyCode());
        }
    }

    @Test
    @Config(shadows = MediaKeyShadow.class)
    public void musicButtonsDispatchTheMediaKeys() {
        HomeActivity home = launch();
        home.findViewById(R.id.music_top).performClick();
        home.findViewById(R.id.music_start).performClick();
        home.findViewById(R.id.music_bootom).performClick();
        // The three buttons dispatch previous, play/pause and next, in click order.
        assertEquals(List.of(KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT), MediaKeyShadow.keys);
    }

    @Test
    public void offLineRequestsAreThrottledTo500Ms() throws InterruptedException {
        HomeActivity home = launch();
        // A last time of 0 lies far in the past, so the first call is allowed. The calls below
        // show that an allowed call restarts the window: 300 ms later a call is refused, and at
        // 600 ms one is allowed again.
        home.lastOffLineTime = 0;
        assertTrue(home.isOffLineRequestAllowed());
        Thread.sleep(300);
        assertFalse(home.isOffLineRequestAllowed());
        Thread.sleep(300);
        assertTrue(home.isOffLineRequestAllowed());
    }

    @Test
    public void heartShowsTheLastNonZeroReadingAndTheIndicatorFindsItsBand() {
        launch();
        MeasureFragment page = homePage();
        TextView heart = page.getView().findViewById(R.id.tv_home_heart);
        // "72,0,75,0" shows 75, the last non-zero value. An all-zero list keeps the previous
        // figure, and an empty string resets it to 0.
        page.updateHeartRate("72,0,75,0", "1");
        assertEquals("75", heart.getText().toString());
        page.updateHeartRate("0,0", "1");
        assertEquals("75", heart.getText().toString());
        page.updateHeartRate("", "1");
        assertEquals("0", heart.getText().toString());

        FrameLayout block = new FrameLayout(app);
        View thumb = new View(app);
        block.addView(thumb, new FrameLayout.LayoutParams(10, 10));
        // The block is laid out 300 px wide, split into thirds of 100 px.
        block.layout(0, 0, 300, 10);
        // Each value is the midpoint of one band, with bounds 0, 70, 90 and 100: 35, 80 and 95.
        // They map to the left margins 50, 150 and 250, the middle of each third of the block.
        int[][] valueAndMargin = {{35, 50}, {80, 150}, {95, 250}};
        for (int[] vm : valueAndMargin) {
            MeasureFragment.moveIndicator(thumb, block, vm[0], 0, 70, 90, 100);
            assertEquals(vm[1], ((ViewGroup.MarginLayoutParams) thumb.getLayoutParams()).leftMargin);
        }
    }
}

package com.melrenia.agptek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melrenia.agptek.band.BandStandIn;
import com.melrenia.agptek.healthy.HealthyActivityTest;
import com.melrenia.agptek.service.BleCommands;
import com.melrenia.agptek.service.BleService;
import com.melrenia.agptek.settings.AppSettings;
import com.melrenia.agptek.settings.DeviceSettings;
import com.melrenia.agptek.table.DistanceFormatter;
import com.melrenia.agptek.table.PrefUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeWeatherAndUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
        Robolectric.buildService(BleService.class).create().destroy();  // no band left connected
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private ActivityController<HomeActivity> open() {
        BleService service = Robolectric.setupService(BleService.class);
        // Robolectric hands this binder to any bindService call for BleService, so this must run
        // before the activity is created or its bind would find no service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), service.onBind(null));
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    @Test
    public void aPositionOnTheSportPageBringsTheForecastToTheBandAndTodayToThePage() throws Exception {
        PrefUtils.putString(app, "uid", "weather-user");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Written with commit before open(), so the activity reads these flags when it starts.
        app.getSharedPreferences("device_settings", 0).edit().putBoolean("map_manually_set", true).putBoolean("google_map_selected", true).commit();
        new AppSettings(app).setBleAddress("AA:BB:CC:DD:EE:10");
        BandStandIn band = new BandStandIn("AA:BB:CC:DD:EE:10");
        ActivityController<HomeActivity> controller = open();
        // Five seconds of looper time let the band's setup after connection run through before the
        // band reports itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Same frame shape as BleServiceTest's device-info case, which leaves the app with weather
        // support turned on; here the device type is 0.
        band.send(BleCommands.command(BleCommands.DEVICE_INFO, 0, 7, 26, 1));
        controller.get().findViewById(R.id.sport_form).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location london = new Location(LocationManager.GPS_PROVIDER);
        london.setLatitude(51.5);
        london.setLongitude(-0.12);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(london);

        // London's coming days in the data file: weather code, low, high.
        byte[] days = {3, 8, 16, 3, 9, 17, 4, 8, 18, 2, 9, 16, 1, 8, 17, 3, 9, 18, 4, 8, 16}, forecast = new byte[36];
        // Byte 0 holds the day count, then each day takes five bytes: month, day of month, and
        // that day's three bytes from days. Day i starts at 1 + 5i, so 7 days fill 1 + 35 = 36
        // bytes; day 0 takes indices 1 to 5 and copies 3, 8, 16 into indices 3 to 5.
        forecast[0] = 7;
        for (int i = 0; i < 7; i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            forecast[1 + 5 * i] = (byte) day.getMonthValue();
            forecast[2 + 5 * i] = (byte) day.getDayOfMonth();
            System.arraycopy(days, 3 * i, forecast, 3 + 5 * i, 3);
        }
        byte[] frame = BleCommands.buildWeatherCommand(forecast);
        // Exact counts prove that each trigger sends the frame once and none sends it twice: the
        // location fix gives the first, the test-weather button the second, and the geo reply
        // below the third.
        TestServer.idleUntil(() -> band.written().stream().filter(f -> Arrays.equals(f, frame)).count() == 1);
        controller.get().findViewById(R.id.test_weather).performClick();
        TestServer.idleUntil(() -> band.written().stream().filter(f -> Arrays.equals(f, frame)).count() == 2);
        // Read before the geo reply so the check below can show that the reply left the saved city
        // unchanged.
        String city = new DeviceSettings(app).getCity();
        controller.get().onGeoResponse(new JSONObject("{\"result\":\"1\"}"));  // a reply without a place: kept, weather still asked
        TestServer.idleUntil(() -> band.written().stream().filter(f -> Arrays.equals(f, frame)).count() == 3);
        assertEquals(city, new DeviceSettings(app).getCity());

        controller.pause().resume();  // the sport page shows the stored weather when it resumes
        View page = HomeActivity.pageFragments.get(4).getView();
        // Low and high match the first day's 8 and 16 in days, so the page shows today's entry.
        assertEquals("12 8 16", text(page, R.id.weatch_now) + " " + text(page, R.id.weatch_low) + " " + text(page, R.id.weatch_high));
    }

    @Test
    public void aNewerVersionOffersTheUpdateYesDownloadsNoClosesOrExitsWhenForced() throws Exception {
        // Storage permission and a mounted external state are set up front for the download step
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Sets the uid and stores one measurement on the server before the home screen asks it
        // anything.
        HealthyActivityTest.seed(app, "update-user");
        HomeActivity home = open().get();
        View dialog = updateDialog();
        assertEquals("New version 1.1 Bug fixes and improved band sync.", text(dialog, R.id.tv_update_title) + " " + text(dialog, R.id.tv_updata_msg));
        dialog.findViewById(R.id.btn_update_cancle).performClick();
        // Cancelling an update that is not forced must close the dialog and keep the activity
        // open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || home.isFinishing());

        home = open().get();
        updateDialog().findViewById(R.id.btn_updata_ok).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog closes when the download ends; its final progress must be 64 * 1024
        // = 65536.
        TestServer.idleUntil(() -> !progress.isShowing());
        assertEquals(64 * 1024, progress.getProgress());
        // The next started activity carries the APK MIME type, the step that hands the downloaded
        // file on for installing.
        assertEquals("application/vnd.android.package-archive", shadowOf(home).getNextStartedActivity().getType());

        Path data = Files.createTempFile("backend", ".json");
        // The stub data is copied with force_update turned from "0" to "1"; the replace only acts
        // if the file holds that exact text, otherwise the copy is unchanged and the last
        // assertion fails.
        Files.writeString(data, Files.readString(Paths.get("stubs/backend-data.json")).replace("\"force_update\": \"0\"", "\"force_update\": \"1\""));
        // Port 0 lets the server take any free port. SERVER_URL is pointed at it, and the user is
        // seeded again because this server starts from its own data file.
        BackendServer forced = BackendServer.start(0, data);
        try {
            DistanceFormatter.SERVER_URL = forced.url();
            HealthyActivityTest.seed(app, "update-user");
            home = open().get();
            updateDialog().findViewById(R.id.btn_update_cancle).performClick();
            // With a forced update, cancel closes the home screen instead.
            assertTrue(home.isFinishing());
        } finally {
            forced.stop();
            // server is still set, so start() only points SERVER_URL back at the shared server for
            // later tests.
            TestServer.start();
        }
    }

    /** Waits for MeasureFragment's update dialog; returns its view. */
    private static View updateDialog() {
        // Requiring the update button tells the update dialog apart from any other dialog shown
        // last, such as the progress dialog.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_updata_ok) != null);
        // The decor view is returned so callers can find the dialog's own layout views by id.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String text(View parent, int id) {
        // Throws if the id is missing or is not a TextView, which fails the test.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

/*
 * Covers the health summary page reached from HomeActivity's Me tab, plus two helpers that other
 * tests reuse. seed stores one measurement on the backend through the app's HttpClient and waits
 * for the reply. openFromMePage opens the home screen, taps the Me tab and a row, and returns the
 * Intent that was started. The test feeds that Intent to HealthyActivity and checks the fetched
 * measurement. It then checks which actions are allowed with no band, with a band still in setup,
 * and with a ready, calibrated band.
 */
package com.melrenia.agptek.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.melrenia.agptek.HomeActivity;
import com.melrenia.agptek.R;
import com.melrenia.agptek.TestServer;
import com.melrenia.agptek.band.BandStandIn;
import com.melrenia.agptek.net.ApiConstants;
import com.melrenia.agptek.net.HttpClient;
import com.melrenia.agptek.service.BleService;
import com.melrenia.agptek.settings.DeviceSettings;
import com.melrenia.agptek.table.DistanceFormatter;
import com.melrenia.agptek.table.PrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HealthyActivityTest {

    /** Sets the user and posts a measurement for it as EcgMeasure does; waits for the reply. */
    public static void seed(Context context, String uid) throws Exception {
        PrefUtils.putString(context, "uid", uid);
        // Heart 66, pressure 121/79 and report "2" are the values the page test expects to see
        // after fetching.
        String m = new JSONObject().put("c_uid", uid).put("c_heart", "66").put("c_systolic", "121").put("c_diastolic", "79").put("c_ecg_report", "2").toString();
        boolean[] done = {false};
        // data carries the array as a string, not as a JSON array. The error callback leaves done
        // false, so a failed post ends in idleUntil's timeout.
        HttpClient.post(context, DistanceFormatter.SERVER_URL, "seed", new JSONObject().put("c", "ctl000016").put("m", "postHealthData").put("data", "[" + m + "]"),
                new ApiConstants(context, null, null) {
                    public void onResponse(JSONObject r) { done[0] = true; }
                    public void onErrorResponse(VolleyError e) { }
                });
        TestServer.idleUntil(() -> done[0]);
    }

    /** Opens HomeActivity as a user would, taps the Me tab and then the row: the Intent it starts. */
    public static Intent openFromMePage(int row, Class<?> screen) {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.start();
        BleService service = Robolectric.setupService(BleService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), service.onBind(null));
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.mine_form).performClick();
        // Idle so the Me page is shown before its row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(row).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Fails the calling test if the row opens a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsTheLastMeasurementAndOpensScreensOnlyWithAReadyBand() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestServer.start();
        seed(app, "health-user");
        new DeviceSettings(app).setHrv(58);
        Robolectric.buildService(BleService.class).create().destroy();  // no band connected
        ActivityController<HealthyActivity> controller = Robolectric.buildActivity(HealthyActivity.class, openFromMePage(R.id.mine_healthy, HealthyActivity.class)).setup();
        HealthyActivity page = controller.get();
        TestServer.idleUntil(() -> text(page, R.id.tv_healthy_presentation).startsWith("Heart rate"));  // the fetched measurement
        // Report code 2 from seed shows as the heart-rate text; 58 is the HRV set just above, read
        // from DeviceSettings rather than the server.
        assertEquals("121/79 Heart rate above the normal range 58", text(page, R.id.tv_healthy_systolic) + "/" + text(page, R.id.tv_healthy_diastole)
                + " " + text(page, R.id.tv_healthy_presentation) + " " + text(page, R.id.hrv_health_value));
        // Disabled here; in this test it becomes enabled only after a band has connected,
        // calibration state is 1 and the page resumes.
        assertFalse(page.findViewById(R.id.btn_healthy_measure).isEnabled());

        page.findViewById(R.id.btn_healthy_jiaozhun).performClick();
        assertEquals("The band is not connected", ShadowToast.getTextOfLatestToast());
        new BandStandIn("AA:BB:CC:DD:EE:16");
        Robolectric.setupService(BleService.class).connect("AA:BB:CC:DD:EE:16");
        shadowOf(Looper.getMainLooper()).idle();  // connected, setup still running
        page.findViewById(R.id.btn_healthy_jiaozhun).performClick();
        // While setup runs, calibration is refused with the syncing toast rather than the
        // not-connected one.
        assertEquals("Synchronizing off-line data…", ShadowToast.getTextOfLatestToast());

        // Five seconds let the setup finish; the calibration state is set by hand, and the page
        // re-reads it on resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        new DeviceSettings(app).setCalibrationState(1);
        controller.pause().resume();
        assertTrue(page.findViewById(R.id.btn_healthy_measure).isEnabled());
        int[] buttons = {R.id.btn_healthy_jiaozhun, R.id.btn_healthy_measure, R.id.healthy_heart_intent, R.id.healthy_blood_intent};
        StringBuilder opened = new StringBuilder();
        for (int id : buttons) {
            page.findViewById(id).performClick();
            var intent = shadowOf(page).getNextStartedActivity();
            opened.append(intent.getComponent().getShortClassName()).append(' ').append(intent.getStringExtra("measure_type"))
                    .append('/').append(intent.getStringExtra(HealthyActivity.UID_EXTRA)).append(' ');
        }
        // Only the measure screen gets measure_type health, and only the two history screens get
        // the user's id.
        assertEquals(".healthy.EcgJiaozhun null/null .healthy.EcgMeasure health/null .healthy.heart.HeartHistoryActivity null/health-user "
                + ".healthy.blood.BloodHistoryActivity null/health-user ", opened.toString());

        // A reply that holds no report, like the empty cache before any measurement: no report, not "Normal ECG".
        page.saveResult(new JSONObject().put("result", "1").put("data", new JSONObject().put("c_heart", "0")));
        // A reply whose c_heart is 0 and which has no report field must show the no-report string.
        assertEquals(app.getString(R.string.report_none), text(page, R.id.tv_healthy_presentation));
    }

    private static String text(HealthyActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}

package com.melrenia.agptek.healthy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melrenia.agptek.R;
import com.melrenia.agptek.TestServer;
import com.melrenia.agptek.application.BaseApplication;
import com.melrenia.agptek.band.BandStandIn;
import com.melrenia.agptek.cache.HealthData;
import com.melrenia.agptek.service.BleCommands;
import com.melrenia.agptek.service.BleService;
import com.melrenia.agptek.settings.DeviceSettings;
import com.melrenia.agptek.table.DistanceFormatter;
import com.melrenia.agptek.table.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EcgMeasureTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private BandStandIn band;

    @Before
    public void setUp() {
        TestServer.start();
        PrefUtils.putString(context, "uid", "ecg-user");
        BleService service = Robolectric.setupService(BleService.class);
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, BleService.class), service.onBind(null));
        band = BandStandIn.connect(service, "AA:BB:CC:DD:EE:06");
    }

    @Test
    public void measurementCollectsTheBandsReadingsAndUploadsTheMeanResult() {
        EcgMeasure ecg = open(EcgMeasure.class).get();
        ecg.findViewById(R.id.start_ecg).performClick();
        // Starting writes the ECG frame with argument 1; stopping writes it with 0.
        assertArrayEquals(BleCommands.command(BleCommands.ECG, 1), last());
        band.send(BleCommands.command(BleCommands.ECG, 70, 120, 80, 60));
        band.send(BleCommands.command(BleCommands.ECG, 80, 124, 82, 64));
        // The live heart reading shows the latest frame.
        assertEquals("80", text(ecg, R.id.heart_test));
        int countdown = Integer.parseInt(text(ecg, R.id.measure_count_down_number));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds of looper time take the countdown down by five, with one second of slack.
        assertEquals(countdown - 5, Integer.parseInt(text(ecg, R.id.measure_count_down_number)), 1);
        AlertDialog dialog = finishRun();
        assertArrayEquals(BleCommands.command(BleCommands.ECG, 0), last());
        // Heart rate 75 is the mean of 70 and 80, while pressure 124/82 and HRV 64 below equal the
        // second frame, not a mean.
        assertEquals("Heart rate : 75\nBlood pressure : 124/82", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("75", HealthData.heart);
        assertEquals(64, new DeviceSettings(context).getHrv());
        // Confirming the result uploads it; the raw query polls the server until this user's
        // stored heart reads 75.
        TestServer.idleUntil(() -> ask("{c:\"ctl000016\",m:\"getHealthData\",data:{c_uid:\"ecg-user\"}}").contains("\"c_heart\":\"75\""));
    }

    @Test
    public void calibrationHidesPressurePostsItAndClosesWhenDone() {
        EcgMeasure ecg = open(EcgJiaozhun.class).get();
        // The calibration screen hides the blood pressure row and shows its own title.
        assertEquals(View.GONE, ecg.findViewById(R.id.measure_xueya_lin).getVisibility());
        assertEquals("Calibration", text(ecg, R.id.public_head_title));
        ecg.findViewById(R.id.start_ecg).performClick();
        band.send(BleCommands.command(BleCommands.ECG, 72, 118, 76, 50));
        click(finishRun().getButton(DialogInterface.BUTTON_POSITIVE));
        // Waits for the screen to finish before checking the saved calibration state and the
        // toast.
        TestServer.idleUntil(ecg::isFinishing);
        assertEquals(1, new DeviceSettings(context).getCalibrationState());
        assertEquals("Calibration done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopAndLeavingStopTheBandsEcgAndARunWithoutReadingsShowsTheMessage() throws InterruptedException {
        ActivityController<EcgMeasure> controller = open(EcgMeasure.class);
        View start = controller.get().findViewById(R.id.start_ecg);
        tap(start);
        // A second tap stops the run, which writes ECG 0 and puts the button text back to Start.
        tap(start);
        assertArrayEquals(BleCommands.command(BleCommands.ECG, 0), last());
        assertEquals("Start", ((TextView) start).getText().toString());

        tap(start);
        // A run that ends without any ECG frame shows a no-data message instead of results.
        assertEquals("No data", shadowOf(finishRun()).getMessage().toString());

        tap(start);
        // Leaving the screen mid-run must also write ECG 0 to the band.
        controller.pause().stop().destroy();
        assertArrayEquals(BleCommands.command(BleCommands.ECG, 0), last());
    }

    @Test
    public void zeroHeartIsNotUploadedAndOutOfRangeResultsGetTheirReportCode() throws InterruptedException {
        EcgMeasure ecg = open(EcgMeasure.class).get();
        // With the queue stopped, uploads stay queued so uploads() can count them.
        BaseApplication.getInstance().getRequestQueue().stop();
        // Each case is heart, diastolic, expected report code. Heart 0 still gets code 1 but is
        // not uploaded, so after case i exactly i uploads are queued: none after the first case,
        // four after the last.
        int[][] cases = {{0, 80, 1}, {130, 80, 2}, {65, 80, 1}, {75, 65, 3}, {110, 75, 0}};  // normal: heart 70-120, diastolic from 70
        for (int i = 0; i < cases.length; i++) {
            int[] c = cases[i];
            tap(ecg.findViewById(R.id.start_ecg));
            band.send(BleCommands.command(BleCommands.ECG, c[0], 120, c[1], 50));
            click(finishRun().getButton(DialogInterface.BUTTON_POSITIVE));
            assertEquals(String.valueOf(c[2]), HealthData.report);
            assertEquals(i, uploads());
        }
    }

    private <T extends EcgMeasure> ActivityController<T> open(Class<T> screen) {
        // Every screen is opened with measure_type "health", the extra HealthyActivity gives
        // EcgMeasure; the idle runs work posted during setup.
        ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent(context, screen).putExtra("measure_type", "health")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps start/stop as a user does, over a second after the last tap (quicker taps are ignored). */
    private static void tap(View start) throws InterruptedException {
        Thread.sleep(1001);
        click(start);
    }

    private AlertDialog finishRun() {
        // One second past MEASURE_DURATION of looper time makes sure the countdown has ended; the
        // dialog returned is simply the latest alert dialog shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(EcgMeasure.MEASURE_DURATION + 1));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private byte[] last() {
        List<byte[]> written = band.written();
        // Fails with an index error if nothing was written.
        return written.get(written.size() - 1);
    }

    /** Measurement uploads waiting on the app's queue. */
    private static int uploads() {
        int[] n = {0};
        // The filter counts each matching request but always returns false, because ++n[0] is
        // never negative, so nothing is actually cancelled.
        BaseApplication.getInstance().getRequestQueue().cancelAll(r -> "EcgMeasure".equals(r.getTag()) && ++n[0] < 0);
        return n[0];
    }

    private static String text(EcgMeasure ecg, int id) {
        return ((TextView) ecg.findViewById(id)).getText().toString();
    }

    private static String ask(String body) {
        try {
            // Posts the raw body straight to the server outside Volley and blocks until the reply,
            // so it needs no looper pumping.
            HttpURLConnection c = (HttpURLConnection) new URL(DistanceFormatter.SERVER_URL).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
            return new String(c.getInputStream().readAllBytes(), "UTF-8");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}

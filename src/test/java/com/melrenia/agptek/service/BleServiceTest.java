package com.melrenia.agptek.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.melrenia.agptek.TestServer;
import com.melrenia.agptek.band.BandStandIn;
import com.melrenia.agptek.net.ApiConstants;
import com.melrenia.agptek.net.HttpClient;
import com.melrenia.agptek.settings.AppSettings;
import com.melrenia.agptek.settings.DeviceSettings;
import com.melrenia.agptek.sync.SyncData;
import com.melrenia.agptek.table.DateUtils;
import com.melrenia.agptek.table.DistanceFormatter;
import com.melrenia.agptek.table.PrefUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleServiceTest {
    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver in arrival order, so tests can check both presence and exact
     * sequence.
     */
    private final List<String> actions = new ArrayList<>();
    private BleService service;

    @Before
    public void setUp() {
        TestServer.start();
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{"GATT_CONNECTED", "GATT_DISCONNECTED", "DATA_SYNC_UPDATE", "GATT_OFF_LINE_START", "GATT_OFF_LINE_STOP"})
            filter.addAction("com.melrenia.myapp.ACTION_" + a);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The prefix "com.melrenia.myapp.ACTION_" is 26 characters long, so
                // "com.melrenia.myapp.ACTION_GATT_CONNECTED" is stored as "GATT_CONNECTED".
                actions.add(intent.getAction().substring(26));
            }
        }, filter);
        service = Robolectric.setupService(BleService.class);
    }

    @Test
    public void connectingSetsUpTheBandInOrder() {
        BandStandIn band = BandStandIn.connect(service, ADDRESS);
        // 2 is BluetoothProfile.STATE_CONNECTED.
        assertEquals(2, BleService.getConnectionState());
        assertTrue(actions.contains("GATT_CONNECTED"));
        assertTrue(BleService.syncFinished);
        assertEquals(ADDRESS, new AppSettings(context).getBleAddress());
        int[] order = {BleCommands.TIME, BleCommands.PERSONAL_INFO, BleCommands.STEP_GOAL, BleCommands.LANGUAGE,
                BleCommands.SLEEP, BleCommands.CALIBRATION, BleCommands.DEVICE_INFO, BleCommands.SWITCH};
        // Exactly eight frames: setup writes nothing beyond this list.
        assertEquals(order.length, band.written().size());
        for (int i = 0; i < order.length; i++) {
            System.out.println("setup frame " + BleService.bytesToHex(band.written().get(i)));
            // Byte 1 of each frame holds the command, matching the frame layout checked below.
            assertEquals(order[i], band.written().get(i)[1]);
        }
        // step goal 8000 (none set): header, command, length 2, 0x1F40, checksum
        assertEquals("A503021F4009", BleService.bytesToHex(band.written().get(2)));
    }

    @Test
    public void syncAndDeviceInfoFramesFillTheAppsData() {
        PrefUtils.putString(context, "uid", "band-sync");
        BandStandIn band = BandStandIn.connect(service, ADDRESS);
        // Same 31-value layout as the demo: totals in 0 to 4, hourly steps in 5 to 28, heart
        // readings in 29 and 30.
        int[] sync = new int[31];
        sync[0] = 5234;
        sync[1] = 210;
        sync[2] = 3800;
        sync[3] = 450;
        sync[4] = 72;
        // Index 5 + 9 is hour 9, so 1200 appears as the tenth entry of the 24-hour list.
        sync[5 + 9] = 1200;
        sync[29] = 70;
        sync[30] = 75;
        band.send(BleCommands.command(BleCommands.SYNC, sync));
        assertEquals("5234", SyncData.getStepsData());
        assertEquals("210", SyncData.getCaloriesData());
        // 3800 metres are shown as kilometres with three decimals.
        assertEquals("3.800", SyncData.getDistanceData());
        assertEquals("0,0,0,0,0,0,0,0,0,1200,0,0,0,0,0,0,0,0,0,0,0,0,0,0", SyncData.getStep24HourData());
        assertEquals("450", SyncData.getSleepData());
        assertEquals("72", SyncData.getHeartRate());
        assertEquals("70,75", SyncData.getRawHeartRate());
        // Off-line info is today's date joined by ";" to the sleep minutes.
        assertEquals(DateUtils.today() + ";450", new AppSettings(context).getOffLineInfo());
        assertTrue(actions.contains("DATA_SYNC_UPDATE"));
        // Polls the server until this user's home page data for today holds the synced steps.
        TestServer.idleUntil(() -> ask("band-sync", "getHomepageInfo").contains("\"c_step\":\"5234\""));

        band.send(BleCommands.command(BleCommands.DEVICE_INFO, 1, 7, 26, 1));
        assertEquals(1, BleService.deviceType);
        assertEquals(7, BleService.deviceVersion);
        // Device info values 1, 7 and 26 land in device type, version and saved OS version; the
        // frame also turns weather support on.
        assertEquals(26, new AppSettings(context).getSavedOsVersion());
        assertTrue(new AppSettings(context).isWeatherSupported());
    }

    @Test
    public void ecgReadingsAreBroadcastOnlyWhileMeasuring() {
        BandStandIn band = BandStandIn.connect(service, ADDRESS);
        // Only readings that arrive between startEcg and stopEcg are broadcast; the second frame
        // comes after the stop and must be dropped.
        service.startEcg();
        band.send(BleCommands.command(BleCommands.ECG, 75, 121, 79, 64));
        service.stopEcg();
        band.send(BleCommands.command(BleCommands.ECG, 90, 130, 85, 50));
        List<Intent> readings = new ArrayList<>();
        // Readings go out as app-wide broadcasts, so they are looked up in the context's broadcast
        // list, not through the local receiver.
        for (Intent i : shadowOf(context).getBroadcastIntents())
            if ("TAG_SEND_HEART_ACTION".equals(i.getAction())) readings.add(i);
        assertEquals(1, readings.size());
        assertEquals(75, readings.get(0).getIntExtra("heart_rate", 0));
        assertEquals(121, readings.get(0).getIntExtra("systolic", 0));
        assertEquals(79, readings.get(0).getIntExtra("diastolic", 0));
        assertEquals(64, readings.get(0).getIntExtra("hrv", 0));
        // stopEcg wrote the ECG frame with argument 0 as the last frame.
        assertArrayEquals(BleCommands.command(BleCommands.ECG, 0), band.written().get(band.written().size() - 1));
    }

    @Test
    public void offLineRecordsReachTheServer() {
        PrefUtils.putString(context, "uid", "band-offline");
        BandStandIn band = BandStandIn.connect(service, ADDRESS);
        band.send(BleCommands.command(BleCommands.OFFLINE, 2024, 5, 1, 8, 30, 70, 118, 78));
        band.send(BleCommands.command(BleCommands.OFFLINE_HEART, 70, 72, 75));
        // Off-line frames start the off-line phase at once but do not end it; the stop comes from
        // the timer.
        assertEquals("[GATT_CONNECTED, GATT_OFF_LINE_START]", actions.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(actions.contains("GATT_OFF_LINE_STOP"));
        // The heart readings and the record's pressure each reach the server, and the queued
        // off-line data is empty once they are sent.
        TestServer.idleUntil(() -> ask("band-offline", "getcontheart").contains("70,72,75"));
        TestServer.idleUntil(() -> ask("band-offline", "getHomepageInfo").contains("\"c_systolic\":\"118\""));
        assertEquals(0, service.offlineData.length());
    }

    @Test
    public void offLineTimerRunsWhileFramesComeAndWithinItsCount() {
        BandStandIn band = BandStandIn.connect(service, ADDRESS);
        byte[] frame = BleCommands.command(BleCommands.OFFLINE_HEART, 70);
        band.send(frame);
        // A frame every 800 ms keeps the off-line timer from firing across 3.2 s of looper time;
        // two quiet seconds after the last frame let it fire.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            band.send(frame);
        }
        assertFalse(actions.contains("GATT_OFF_LINE_STOP"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(actions.contains("GATT_OFF_LINE_STOP"));

        actions.clear();
        band.send(frame);
        // Lowering heartbeatCount to 1 right after a new frame ends the off-line phase within one
        // second, giving exactly one start and one stop.
        service.heartbeatCount = 1;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("[GATT_OFF_LINE_START, GATT_OFF_LINE_STOP]", actions.toString());
    }

    @Test
    public void stepGoalIsClampedAndRoundedDown() {
        BandStandIn band = BandStandIn.connect(service, ADDRESS);
        // Each case is stored goal, then expected goal sent: 500 is raised to the 1000 minimum,
        // 40000 is cut to the 30000 maximum, and 8750 is rounded down to 8000.
        String[][] cases = {{"500", "1000"}, {"40000", "30000"}, {"8750", "8000"}};
        for (String[] c : cases) {
            new DeviceSettings(context).setStepTarget(c[0]);
            // Runs the upload task synchronously, so its frame is the last one written.
            new UploadStepGoalTask(new BleService.TaskOwner(service)).run();
            assertArrayEquals(BleCommands.buildStepGoalCommand(Integer.parseInt(c[1])), band.written().get(band.written().size() - 1));
        }
    }

    @Test
    public void afterDisconnectWritesFail() {
        BandStandIn.connect(service, ADDRESS);
        service.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        // 0 is BluetoothProfile.STATE_DISCONNECTED, and writes fail once the link is gone.
        assertEquals(0, BleService.getConnectionState());
        assertTrue(actions.contains("GATT_DISCONNECTED"));
        assertFalse(service.writeData(BleCommands.getSyncCommand()));
    }

    /** The backend replacement's reply to method for uid today, asked through the app's HttpClient. */
    private String ask(String uid, String method) {
        String[] reply = {null};
        try {
            HttpClient.post(context, DistanceFormatter.SERVER_URL, "test", new JSONObject("{c:\"ctl000016\",m:\"" + method
                    + "\",data:{c_uid:\"" + uid + "\",c_date:\"" + DateUtils.today() + "\"}}"), new ApiConstants(context, null, null) {
                @Override
                public void onResponse(JSONObject response) {
                    reply[0] = response.toString();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // An error gives an empty reply so the wait below ends; callers that poll with
                    // contains then ask again until idleUntil times out.
                    reply[0] = "";
                }
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Volley delivers on the main looper, so the looper is pumped until the callback has run.
        TestServer.idleUntil(() -> reply[0] != null);
        return reply[0];
    }
}

/*
 * Bound service that owns the GATT connection to the band. connect starts a connection whose
 * TaskOwner callback records the state, discovers the band's service and then runs a timed chain
 * of setup steps, the last of which sets syncFinished and offLineSynced. Notifications are copied
 * and passed to the main-thread handler, where handleFrame decodes them with BleCommands. Sync
 * totals then go to SyncData and a pending upload, device info to AppSettings and ECG readings to
 * a broadcast. Off-line frames fill buffers that stopOfflineHeartbeat later announces through
 * BandUploader. The connection state and sync flags are static, so other classes read them without
 * binding.
 */
package com.melrenia.agptek.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.melrenia.agptek.net.ApiConstants;
import com.melrenia.agptek.settings.AppSettings;
import com.melrenia.agptek.settings.DeviceSettings;
import com.melrenia.agptek.sync.SyncData;
import com.melrenia.agptek.table.AppLogger;
import com.melrenia.agptek.table.DateUtils;
import com.melrenia.agptek.table.DistanceFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The link to the band: connects over GATT, sets the band up, writes the app's frames
 * (BleCommands) and turns the band's frames into SyncData, settings, broadcasts and uploads.
 */
public class BleService extends Service {

    private static final String TAG = "BleService";
    /**
     * Prefix of every local broadcast action. For example, broadcast("ACTION_GATT_CONNECTED")
     * sends com.melrenia.myapp.ACTION_GATT_CONNECTED, so receivers must register the full string.
     */
    private static final String ACTION = "com.melrenia.myapp.";
    /** Delay between the setup steps after service discovery. */
    private static final int SETUP_STEP_MS = 300;
    /** Longest off-line transfer, in ticks of OfflineHeartbeatHandler (seconds). */
    private static final int OFFLINE_SECONDS = 60;

    /** BluetoothProfile's STATE_DISCONNECTED, STATE_CONNECTING or STATE_CONNECTED. */
    private static int connectionState;
    /**
     * True from the end of the setup chain until the next connect or disconnect. isDataReady
     * checks it before writing the clock.
     */
    public static boolean syncFinished;
    public static boolean offLineSynced;
    /**
     * startEcg sets this and stopEcg clears it. ECG frames that arrive while it is false are
     * dropped without a broadcast.
     */
    public static boolean ecgMeasuring;
    /**
     * These come from the last DEVICE_INFO frame. Being static, they survive a reconnect until the
     * next such frame replaces them.
     */
    public static int deviceType;
    public static int deviceVersion;
    /** The band's last frame as hex. */
    public static String testData = "";

    public BluetoothAdapter bluetoothAdapter;
    BluetoothGatt bluetoothGatt;
    BluetoothGattService gattService;
    BluetoothGattCharacteristic ppgCharacteristic;
    final UUID ppgCharacteristicUuid = BleCommands.PPG_UUID;
    final UUID notifyCharacteristicUuid = BleCommands.NOTIFY_UUID;
    final byte[] notificationEnableValue = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
    /**
     * Created while the service is built, which for a Service is on the main thread. Frames and
     * setup steps posted here therefore run there one at a time.
     */
    final Handler handler = new Handler();
    /**
     * Its message 1 is the per-second off-line tick. onOffline checks hasMessages(1) to tell
     * whether a transfer is already running.
     */
    final OfflineHeartbeatHandler offlineTimerHandler = new OfflineHeartbeatHandler(this);
    /** Set by each tick, cleared by each off-line frame. */
    boolean offlineTimerRunning;
    /**
     * Set to OFFLINE_SECONDS each time a transfer starts.
     */
    int heartbeatCount;
    DeviceSettings settings;
    AppSettings appSettings;
    BandUploader uploader;
    /**
     * Defaults sent by sendSleepSetting unless changed: 22:00 to 07:00 with the flag on.
     */
    int sleepStartHour = 22, sleepStartMinute = 0, sleepEndHour = 7, sleepEndMinute = 0, sleepFlag = 1;
    /**
     * languageFlag is filled in onCreate from DistanceFormatter.getCountryCode.
     */
    int wakeUpFlag = 1, reminderFlag = 0, reminderInterval = 60, languageFlag;
    /** Off-line heart readings as a comma list. */
    final StringBuilder offlineHeartbeatData = new StringBuilder();
    /** Off-line records {c_time, c_heart, c_systolic, c_diastolic}. */
    JSONArray offlineData = new JSONArray();
    /** The day's values of the last sync, as uploaded. */
    JSONObject pendingData = new JSONObject();
    /** The announcement of pendingData while it waits for the server. */
    JSONObject pendingRequest;
    /**
     * Returned from onBind. Clients cast it to BleBinder and call getService, as
     * EcgServiceConnection does.
     */
    private final IBinder binder = new BleBinder();

    public class BleBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        settings = new DeviceSettings(this);
        appSettings = new AppSettings(this);
        uploader = new BandUploader(this);
        languageFlag = DistanceFormatter.getCountryCode(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Closing releases the GATT client. The static state is reset here directly because no
        // disconnect callback is awaited.
        if (bluetoothGatt != null) bluetoothGatt.close();
        connectionState = BluetoothProfile.STATE_DISCONNECTED;
        super.onDestroy();
    }

    public static int getConnectionState() {
        return connectionState;
    }

    /**
     * Any previous client is closed first, so only one GATT connection is live. The flags are
     * reset so nothing treats the new link as set up before its own setup chain finishes.
     * autoConnect false asks for a direct connection attempt.
     */
    public void connect(String address) {
        if (bluetoothGatt != null) bluetoothGatt.close();
        connectionState = BluetoothProfile.STATE_CONNECTING;
        syncFinished = false;
        offLineSynced = false;
        bluetoothGatt = bluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, new TaskOwner(this));
    }

    public void disconnect() {
        // This only requests the disconnect. connectionState changes when TaskOwner reports
        // STATE_DISCONNECTED, and the client stays open until a later connect or onDestroy closes
        // it.
        if (bluetoothGatt != null) bluetoothGatt.disconnect();
    }

    void broadcast(String action) {
        // Sent through LocalBroadcastManager, so only receivers in this app registered with it see
        // these actions.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION + action));
    }

    /** Writes a frame to the band; false when not connected. */
    public boolean writeData(byte[] data) {
        // WRITE_TYPE_DEFAULT asks the band to acknowledge each write.
        return write(data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    /** Writes a frame and logs it as hex. */
    public void sendCommand(byte[] command) {
        AppLogger.log(TAG, "send " + bytesToHex(command));
        writeData(command);
    }

    /** Writes a frame without waiting for the band's acknowledgement. */
    void writeCommand(byte[] command) {
        write(command, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    private boolean write(byte[] data, int writeType) {
        // gattService stays null until onServicesDiscovered finds the band's service, so every
        // write before then returns false.
        BluetoothGattCharacteristic characteristic = gattService == null ? null : gattService.getCharacteristic(BleCommands.WRITE_UUID);
        if (connectionState != BluetoothProfile.STATE_CONNECTED || characteristic == null) return false;
        // The write type is set on the shared characteristic each time, because writeData and
        // writeCommand use different types.
        characteristic.setWriteType(writeType);
        characteristic.setValue(data);
        // True means only that the GATT client started the write, not that the band received it.
        return bluetoothGatt.writeCharacteristic(characteristic);
    }

    /** Turns on the band's notifications of the characteristic uuid; name is for the log. */
    boolean enableNotification(String name, UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(uuid);
        // setCharacteristicNotification only enables delivery on the phone. Writing value to the
        // configuration descriptor below is what makes the band send notifications.
        if (characteristic == null || !bluetoothGatt.setCharacteristicNotification(characteristic, true)) return false;
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BleCommands.CONFIG_UUID);
        if (descriptor == null) return false;
        AppLogger.log(TAG, "notify " + name);
        descriptor.setValue(value);
        return bluetoothGatt.writeDescriptor(descriptor);
    }

    boolean sendReadRequest(String name, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        AppLogger.log(TAG, "read " + name);
        // A null characteristic short-circuits to false without touching gatt.
        return characteristic != null && gatt.readCharacteristic(characteristic);
    }

    boolean requestTimeSync() {
        Calendar now = Calendar.getInstance();
        // Calendar months start at 0, hence the +1, so March is sent as 3. Each field is a 16-bit
        // pair, so the full year fits.
        return writeData(BleCommands.command(BleCommands.TIME, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)));
    }

    void sendSleepSetting() {
        writeData(BleCommands.command(BleCommands.SLEEP, sleepStartHour, sleepStartMinute, sleepEndHour, sleepEndMinute, sleepFlag));
    }

    void sendUploadSwitch() {
        writeData(BleCommands.command(BleCommands.SWITCH, 1));
    }

    public void wakeUp() {
        writeData(BleCommands.command(BleCommands.WAKE));
    }

    public void startEcg() {
        // The flag is set before the start frame, so ECG frames arriving right after it are not
        // dropped by handleFrame.
        ecgMeasuring = true;
        writeData(BleCommands.command(BleCommands.ECG, 1));
    }

    public void stopEcg() {
        // The flag is cleared first, so frames still in flight after the stop are ignored.
        ecgMeasuring = false;
        writeData(BleCommands.command(BleCommands.ECG, 0));
    }

    /** Once the band is set up, syncs its clock; true when the band got the frame. */
    public boolean isDataReady() {
        // The && keeps the clock frame from being sent before setup has finished, and in that case
        // the method returns false.
        return syncFinished && requestTimeSync();
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        // A Byte formatted with %X prints as unsigned, so -91 shows as A5, always with two digits.
        for (byte b : bytes) hex.append(String.format("%02X", b));
        return hex.toString();
    }

    void handleFrame(byte[] frame) {
        // Set even when decode rejects the frame, so the last raw notification can always be seen.
        testData = bytesToHex(frame);
        int[] v = BleCommands.decode(frame);
        if (v == null) return;
        // Sent for every valid frame before its own handling, including commands that have no case
        // below.
        broadcast("ACTION_DATA_AVAILABLE");
        // frame[1] is a signed byte, but every command constant is below 0x80, so the cases still
        // match.
        switch (frame[1]) {
            case BleCommands.SYNC:
                onSync(v);
                break;
            case BleCommands.DEVICE_INFO:
                // The DEVICE_INFO reply must hold at least four values: type, version, OS version
                // and the weather flag, where 1 means supported.
                deviceType = v[0];
                deviceVersion = v[1];
                appSettings.setDeviceType(v[0]);
                appSettings.setSavedOsVersion(v[2]);
                appSettings.setWeatherSupported(v[3] == 1);
                broadcast("ACTION_GATT_SERVICES_DFU");
                break;
            case BleCommands.ECG:
                if (ecgMeasuring) {
                    // Unlike the other events, this goes through Context.sendBroadcast with an
                    // action of its own. Its receivers must therefore register with the context,
                    // not with LocalBroadcastManager.
                    sendBroadcast(new Intent("TAG_SEND_HEART_ACTION").putExtra("heart_rate", v[0])
                            .putExtra("systolic", v[1]).putExtra("diastolic", v[2]).putExtra("hrv", v[3]));
                }
                break;
            case BleCommands.OFFLINE:
            case BleCommands.OFFLINE_HEART:
                // frame[1] is passed on as an int, so onOffline compares it with
                // BleCommands.OFFLINE directly.
                onOffline(frame[1], v);
                break;
            default:
                break;
        }
    }

    private void onSync(int[] v) {
        // The sync payload needs at least 29 values: steps, kcal, metres, sleep minutes and heart,
        // then 24 hourly step counts at indexes 5 to 28. Any values after that are heart readings.
        SyncData.setStepsData(String.valueOf(v[0]));
        SyncData.setCaloriesData(String.valueOf(v[1]));
        // Metres become kilometres before formatting, so 2500 is passed on as 2.5.
        SyncData.setDistanceData(DistanceFormatter.format(3, v[2] / 1000f));
        SyncData.setSleepData(String.valueOf(v[3]));
        SyncData.setHeartRate(String.valueOf(v[4]));
        SyncData.setStep24HourData(join(v, 5, 29));
        SyncData.setRawHeartRate(join(v, 29, v.length));
        // Off-line info is stored only when there are sleep minutes, as today's date, a semicolon
        // and the minutes, for example a value ending in ";420".
        if (v[3] > 0) appSettings.setOffLineInfo(DateUtils.today() + ";" + v[3]);
        Map<String, String> day = new HashMap<String, String>();
        day.put("c_step", SyncData.getStepsData());
        day.put("c_calorie", SyncData.getCaloriesData());
        day.put("c_distance", SyncData.getDistanceData());
        day.put("c_sleep_total_time", SyncData.getSleepData());
        day.put("c_step_24hour", SyncData.getStep24HourData());
        // c_totalscore carries the sync's heart value.
        day.put("c_totalscore", SyncData.getHeartRate());
        // Replaced on every sync, so a later upload of pendingData sends the newest day's values
        // rather than those current when the announcement went out.
        pendingData = new JSONObject(day);
        broadcast("ACTION_DATA_SYNC_UPDATE");
        // Only one announcement waits at a time: while pendingRequest is set, later syncs just
        // refresh pendingData. If announce could not build the request it returns null, and the
        // next sync tries again.
        if (pendingRequest == null) {
            pendingRequest = uploader.announce("pending", 1, new ClearPendingListener(this, this, ApiConstants.LOADING_OPTION, ApiConstants.ERROR_OPTION));
        }
    }

    private static String join(int[] values, int from, int to) {
        StringBuilder text = new StringBuilder();
        // For example, values 5, 6, 7 from 0 to 3 give "5,6,7", and from equal to to gives an
        // empty string.
        for (int i = from; i < to; i++) text.append(i > from ? "," : "").append(values[i]);
        return text.toString();
    }

    /** A frame of an off-line transfer; the first one starts the transfer and its timer. */
    private void onOffline(int command, int[] v) {
        // With no tick pending, no transfer is running, so this frame starts one. The heartbeat
        // buffer is emptied, the countdown is set to OFFLINE_SECONDS and the first tick is queued
        // a second later. offlineData is not emptied here; only clearOfflineData does that.
        if (!offlineTimerHandler.hasMessages(1)) {
            offlineHeartbeatData.setLength(0);
            heartbeatCount = OFFLINE_SECONDS;
            broadcast("ACTION_GATT_OFF_LINE_START");
            offlineTimerHandler.sendEmptyMessageDelayed(1, 1000);
        }
        // Records that a frame has arrived since the last tick.
        offlineTimerRunning = false;
        if (command == BleCommands.OFFLINE) {
            Map<String, String> record = new HashMap<String, String>();
            // c_time is a zero-padded year-month-day hour:minute with Locale.US digits. An OFFLINE
            // frame must carry eight values.
            record.put("c_time", String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", v[0], v[1], v[2], v[3], v[4]));
            record.put("c_heart", String.valueOf(v[5]));
            record.put("c_systolic", String.valueOf(v[6]));
            record.put("c_diastolic", String.valueOf(v[7]));
            offlineData.put(new JSONObject(record));
        } else {
            // Readings join one comma list across frames. With "70,72" held, a frame of 75 and 80
            // gives "70,72,75,80".
            offlineHeartbeatData.append(offlineHeartbeatData.length() > 0 ? "," : "").append(join(v, 0, v.length));
        }
    }

    /** Ends an off-line transfer and announces what it brought to the server. */
    void stopOfflineHeartbeat() {
        // Removing message 1 ends the tick chain, so the next off-line frame starts a new
        // transfer.
        offlineTimerHandler.removeMessages(1);
        broadcast("ACTION_GATT_OFF_LINE_STOP");
        if (offlineHeartbeatData.length() > 0) {
            // The count is the number of readings, so "70,72,75" announces 3. Neither buffer is
            // cleared here.
            uploader.announce("heartbeat", offlineHeartbeatData.toString().split(",").length, new SendBleDataListener(this, this, ApiConstants.LOADING_OPTION, ApiConstants.ERROR_OPTION));
        }
        if (offlineData.length() > 0) {
            uploader.announce("offline", offlineData.length(), new OfflineDataSyncListener(this, this, ApiConstants.LOADING_OPTION, ApiConstants.ERROR_OPTION));
        }
    }

    void clearOfflineData() {
        // Replaces the array instead of emptying it, so a reference taken earlier keeps the old
        // records.
        offlineData = new JSONArray();
    }

    /** The GATT callback; once the band's services are found it runs the setup steps in order. */
    static class TaskOwner extends BluetoothGattCallback {

        final BleService bleService;

        TaskOwner(BleService service) {
            this.bleService = service;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectionState = BluetoothProfile.STATE_CONNECTED;
                bleService.appSettings.setBleAddress(gatt.getDevice().getAddress());
                bleService.broadcast("ACTION_GATT_CONNECTED");
                // Discovery starts only after a connection. Writes stay refused until discovery
                // finds the band's service.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connectionState = BluetoothProfile.STATE_DISCONNECTED;
                syncFinished = false;
                offLineSynced = false;
                bleService.broadcast("ACTION_GATT_DISCONNECTED");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            bleService.gattService = gatt.getService(BleCommands.SERVICE_UUID);
            // A band without this service gets no setup and no notifications, and every write
            // keeps returning false.
            if (bleService.gattService == null) return;
            bleService.broadcast("ACTION_GATT_SERVICES_DISCOVERED");
            // The steps run in array order, and the last one sets the ready flags.
            Runnable[] steps = {new SyncTimeTask(this), new UploadPersonalInfoTask(this), new UploadStepGoalTask(this),
                    new UploadLanguageTask(this), new UploadSleepSettingTask(this), new UploadCalibrationTask(this),
                    new UploadDeviceInfoTask(this), new UploadSwitchTask(bleService), new ReadPpgCharacteristicTask(this, gatt),
                    new Runnable() {
                        @Override
                        public void run() {
                            syncFinished = true;
                            offLineSynced = true;
                        }
                    }};
            // Step i runs (i + 1) × 300 ms after discovery, so the ten steps end at 3000 ms. The
            // spacing lets each GATT operation finish first, because the client handles one at a
            // time. Posting to handler also moves the steps onto the main thread.
            for (int i = 0; i < steps.length; i++) bleService.handler.postDelayed(steps[i], (i + 1) * SETUP_STEP_MS);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The value is cloned before posting, because the next notification can replace the
            // characteristic's value before the runnable runs.
            final byte[] frame = characteristic.getValue().clone();
            bleService.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Frames are handled one at a time on the handler's thread, in the order they
                    // arrived.
                    bleService.handleFrame(frame);
                }
            });
        }
    }
}

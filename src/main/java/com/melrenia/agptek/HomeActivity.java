/*
 * Runs the app's main screen: a pager of six fragments, a bottom menu, a bound BLE service that
 * talks to the wearable device, and a local broadcast receiver that shows or hides an offline-sync
 * banner. onCreate builds the pages, picks the start page from the home-page mode, then posts app
 * info and a usage trace to the server. Each onResume binds the service and then either wakes and
 * syncs a connected device or schedules a Bluetooth check. Weather moves in a chain:
 * goWeatherUpdate posts a query, saveWeatherAndQuery stores the reply and asks for the forecast
 * history, and onHistoryWeatherParsed encodes that history into a command written to the device.
 */
package com.melrenia.agptek;

import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.agptek.bean.WeatherBean;
import com.melrenia.agptek.dialog.LoadingDialog;
import com.melrenia.agptek.friend.FriendRankFragment;
import com.melrenia.agptek.net.ApiConstants;
import com.melrenia.agptek.net.HttpClient;
import com.melrenia.agptek.settings.AppSettings;
import com.melrenia.agptek.settings.DeviceSettings;
import com.melrenia.agptek.home.HomeFragment;
import com.melrenia.agptek.home.MeasureFragment;
import com.melrenia.agptek.mine.MinesFragment;
import com.melrenia.agptek.pager.MyViewPager;
import com.melrenia.agptek.service.BleCommands;
import com.melrenia.agptek.service.BleService;
import com.melrenia.agptek.sport.GoogleGpsSportFragment;
import com.melrenia.agptek.sport.GpsSportFragment;
import com.melrenia.agptek.table.ActivityHelper;
import com.melrenia.agptek.table.DateUtils;
import com.melrenia.agptek.table.DistanceFormatter;
import com.melrenia.agptek.table.LocationUtils;
import com.melrenia.agptek.table.NotificationHelper;
import com.melrenia.agptek.table.PermissionHelper;
import com.melrenia.agptek.table.PrefUtils;
import com.melrenia.agptek.table.StringUtils;
import com.melrenia.agptek.table.TestSwitchHelper;
import com.melrenia.agptek.test.TestActivity;
import com.melrenia.agptek.ui.popup.MorePopupWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页主Activity
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Used as the request tag in uploadAppInfo, and passed to onFragmentResult from onResume. It
     * matches neither sport page name there, so that call takes the device sync branch.
     */
    private static final String TAG = "HomeActivity";

    private static final int REQUEST_CODE = 1008;

    /**
     * Created in onCreate after the pager adapter. It supplies the home page mode, the saved BLE
     * address, the last uploaded app info and whether weather is supported.
     */
    AppSettings homeSettings;
    private Intent intent;

    //主页是否正在同步数据中
    public static boolean dataSyncing = false;
    /**
     * Static and public, so each new instance of the activity replaces the group that other code
     * sees.
     */
    public static RadioGroup mainRadioGroup;

    MyViewPager viewPager;
    /**
     * Static, like pageFragments, so it is replaced each time onCreate runs.
     */
    private static HomePagerAdapter pagerAdapter;
    Context context;

    /**
     * These four strings are filled by loadDeviceInfo and concatenated into the JSON bodies of
     * uploadAppInfo, uploadUseTrace and uploadWeatherRequest.
     */
    private String osVersion = "";
    private String phoneModel = "";
    private String appVersion = "";
    private String deviceId = "";

    /**
     * Built with the no-argument constructor during construction, so it binds to the main thread's
     * looper, and every delayed runnable posted below runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Only onActivityResult for request code 4 changes this, and it sets it from the adapter's
     * state at that moment.
     */
    boolean bluetoothEnabled = true;

    /**
     * Records the index last passed to selectTab, including values outside 0..3 that highlight
     * nothing.
     */
    private int currentTab = 0;
    public static ActivityHelper activityHelper;

    /**
     * Shown on the offline-start broadcast and hidden on the offline-stop broadcast by
     * OffLineSyncReceiver.
     */
    private LinearLayout offLineSyncView;
    private ImageView menuImg1;
    private ImageView menuImg2;
    private ImageView menuImg3;
    private ImageView menuImg4;
    private TextView menuText1;
    private TextView menuText2;
    private TextView menuText3;
    private TextView menuText4;

    /**
     * Stays null until the service connection supplies it. Every device write below checks it
     * together with the static connection state first.
     */
    BleService bleService;
    /**
     * Holds the weather, history weather, location, coordinates, city and map choice read and
     * written throughout this class.
     */
    private DeviceSettings prefs;

    JSONObject userInfo;
    /**
     * Read in onCreate before uploadAppInfo and uploadUseTrace, which both embed it; it defaults
     * to the empty string.
     */
    private String uid;

    private LoadingDialog loadingDialog;
    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy, so it only
     * receives broadcasts sent through that local manager.
     */
    OffLineSyncReceiver offLineReceiver;

    /**
     * The list index is the pager position: 0 is HomeFragment, 1 GpsSportFragment, 2
     * FriendRankFragment, 3 MinesFragment, 4 GoogleGpsSportFragment and 5 MeasureFragment.
     */
    static List<Fragment> pageFragments;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before bindViews and every findViewById below, which look up views in this
        // layout.
        setContentView(R.layout.activity_home);
        System.out.println("App通知 测试主页 onCreate");
        context = this;
        loadingDialog = new LoadingDialog(context);
        prefs = new DeviceSettings(context);
        bindViews();
        offLineReceiver = new OffLineSyncReceiver();
        // Registered after bindViews, so offLineSyncView already exists when the first broadcast
        // arrives.
        LocalBroadcastManager.getInstance(context).registerReceiver(offLineReceiver, buildActionFilter());

        activityHelper = ActivityHelper.getInstance();
        activityHelper.addActivity(this);


        viewPager = (MyViewPager) findViewById(R.id.home_viewpager);

        // A fresh list on each onCreate, because the field is static and would otherwise keep
        // fragments from an earlier instance.
        pageFragments = new ArrayList<>();

        pageFragments.add(new HomeFragment());
        pageFragments.add(new GpsSportFragment());
        pageFragments.add(new FriendRankFragment());
        pageFragments.add(new MinesFragment());
        pageFragments.add(new GoogleGpsSportFragment());
        pageFragments.add(new MeasureFragment());


        mainRadioGroup = (RadioGroup) findViewById(R.id.main_radio);

        // The adapter reads pageFragments when asked for items, so the list has to be filled
        // before setAdapter.
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        homeSettings = new AppSettings(context);

        //进入测量页面
        if (homeSettings.getHomePageMode() == 0) {
            // Mode 0 opens position 5, MeasureFragment; any other mode opens position 0,
            // HomeFragment.
            viewPager.setPage(5, false);
        } else {
            viewPager.setPage(0, false);
        }


        // Highlights the first bottom item whichever page was opened above.
        selectTab(0);

        // The listener is attached first, so the check call below reaches it when the checked id
        // changes.
        mainRadioGroup.setOnCheckedChangeListener(new MainRadioCheckedListener(this));
        mainRadioGroup.check(R.id.report_form);

        uid = PrefUtils.getString(this, "uid", "");


        viewPager.setOnPageChangeListener(new HomePageChangeListener(this));

        showNotification();

        // Besides posting, this runs loadDeviceInfo, which fills the device fields that
        // uploadUseTrace embeds a few lines later, so the two calls must keep this order.
        uploadAppInfo();

        findViewById(R.id.open_test_jignying).setOnClickListener(this);
        findViewById(R.id.close_test_jignying).setOnClickListener(this);
        findViewById(R.id.get_test_jignying).setOnClickListener(this);

        findViewById(R.id.test_device).setOnClickListener(this);

        uploadUseTrace();


        checkAllFilesPermission();
    }


    /**
     * One final instance, so unbindService in onDestroy receives the same connection object that
     * bindService was given.
     */
    private final ServiceConnection serviceConnection = new BleServiceConnection(this);
    /**
     * Holds the result of the latest bindService call; onDestroy unbinds only when it is true.
     */
    private boolean serviceBound;

    void bindBleService() {
        // Runs on every resume while bleService is still null. Each time it binds again with the
        // same connection and overwrites serviceBound with the newest result.
        if (bleService == null) serviceBound = bindService(new Intent(this, BleService.class), serviceConnection, BIND_AUTO_CREATE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        bindBleService();
        // Set on every resume and cleared only when an ACTION_DATA_SYNC_UPDATE broadcast reaches
        // OffLineSyncReceiver.
        dataSyncing = true;
        // The same connected check guards every write to the device.
        if (bleService != null && BleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            System.out.println("App通知 测试主页 唤醒");
            bleService.wakeUp();
            // TAG matches neither sport page name, so onFragmentResult calls sendCommandDelayed(0)
            // to start a device sync.
            onFragmentResult(TAG);
        } else {
            // bindService is asynchronous, so on a first resume bleService is usually still null
            // and this check returns without scheduling anything.
            checkBluetoothState();
        }
    }

    @Override
    protected void onDestroy() {
        System.out.println("App通知 测试主页 onDestroy");
        // Unregistered before super.onDestroy, with the same context and receiver used in
        // onCreate.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(offLineReceiver);
        if (serviceBound) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }


    void showNotification() {
        System.out.println("App通知 主页 = showNotif ");
        NotificationHelper notifUtil = new NotificationHelper(this);
        // Passes the app name as the title and a string resource as the text to
        // NotificationHelper.show.
        notifUtil.show(getString(R.string.app_name), getString(R.string.motificattion_text));
    }

    void bindViews() {
        // Needs setContentView to have run. It also assigns lanEdit and attaches the listeners for
        // the more, language, music and weather-test buttons.
        offLineSyncView = (LinearLayout) findViewById(R.id.main_off_line_sync_view);
        menuImg1 = (ImageView) findViewById(R.id.bootom_menu_img1);
        menuImg2 = (ImageView) findViewById(R.id.bootom_menu_img2);
        menuImg3 = (ImageView) findViewById(R.id.bootom_menu_img3);
        menuImg4 = (ImageView) findViewById(R.id.bootom_menu_img4);
        menuText1 = (TextView) findViewById(R.id.bootom_menu_text1);
        menuText2 = (TextView) findViewById(R.id.bootom_menu_text2);
        menuText3 = (TextView) findViewById(R.id.bootom_menu_text3);
        menuText4 = (TextView) findViewById(R.id.bootom_menu_text4);
        findViewById(R.id.more).setOnClickListener(new MoreClickListener(this));

        lanEdit = (EditText) findViewById(R.id.edit_lan);
        findViewById(R.id.button_lan).setOnClickListener(new LanguageClickListener(this));
        findViewById(R.id.music_top).setOnClickListener(new MusicTopClickListener(this));
        findViewById(R.id.music_bootom).setOnClickListener(new MusicBottomClickListener(this));
        findViewById(R.id.music_start).setOnClickListener(new MusicStartClickListener(this));

        findViewById(R.id.test_weather).setOnClickListener(new TestWeatherClickListener(this));
    }

    void connectBle() {
        String address = homeSettings.getBleAddress();
        // A null or empty saved address ends the attempt before the service is touched.
        if (address == null || address.equals("")) {
            System.out.println("Ble 测试 主页 地址为空  address = " + address);
            return;
        }
        // With no bound service, the connect request is dropped without any message to the user.
        if (bleService != null) {
            System.out.println("Ble 测试 主页 调用 connect()  address = " + address);
            bleService.connect(address);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test_device:
                startActivity(new Intent(this, TestActivity.class));
                break;
            case R.id.open_test_jignying:
                // The open button passes 0 to TestSwitchHelper.setMode and the close button passes
                // 2; the get button's case does nothing.
                TestSwitchHelper.setMode(this, 0);
                break;
            case R.id.close_test_jignying:
                TestSwitchHelper.setMode(this, 2);
                break;
            case R.id.get_test_jignying:
                break;
        }
    }

    /**
     * First turns all four icons and labels off, then turns one on. For example, selectTab(2)
     * lights only menuImg3 and menuText3, and an id outside 0..3 leaves all four off.
     */
    void selectTab(int id) {
        currentTab = id;
        menuImg1.setBackgroundResource(R.drawable.my_bootom_motion_off);
        menuImg2.setBackgroundResource(R.drawable.my_bootom_healthy_off);
        menuImg3.setBackgroundResource(R.drawable.my_bootom_care_off);
        menuImg4.setBackgroundResource(R.drawable.my_bootom_my_off);
        menuText1.setTextColor(getResources().getColor(R.color.bootom_color_off));
        menuText2.setTextColor(getResources().getColor(R.color.bootom_color_off));
        menuText3.setTextColor(getResources().getColor(R.color.bootom_color_off));
        menuText4.setTextColor(getResources().getColor(R.color.bootom_color_off));

        switch (id) {
            // 首页
            case 0:
                menuImg1.setBackgroundResource(R.drawable.my_bootom_motion_on);
                menuText1.setTextColor(getResources().getColor(R.color.bootom_color_on));
                break;
            case 1:
                menuImg2.setBackgroundResource(R.drawable.my_bootom_healthy_on);
                menuText2.setTextColor(getResources().getColor(R.color.bootom_color_on));
                break;
            case 2:
                menuImg3.setBackgroundResource(R.drawable.my_bootom_care_on);
                menuText3.setTextColor(getResources().getColor(R.color.bootom_color_on));
                break;
            case 3:
                menuImg4.setBackgroundResource(R.drawable.my_bootom_my_on);
                menuText4.setTextColor(getResources().getColor(R.color.bootom_color_on));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back key sends the task to the background instead of finishing, so the activity,
            // its receiver and its service binding stay alive.
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 需要监听的广播动作
     */
    private IntentFilter buildActionFilter() {
        // OffLineSyncReceiver acts on only three of these seven actions: data sync update, offline
        // start and offline stop.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.melrenia.myapp.ACTION_GATT_CONNECTED");
        filter.addAction("com.melrenia.myapp.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.melrenia.myapp.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.melrenia.myapp.ACTION_DATA_AVAILABLE");
        filter.addAction("com.melrenia.myapp.ACTION_DATA_SYNC_UPDATE");
        filter.addAction("com.melrenia.myapp.ACTION_GATT_OFF_LINE_START");
        filter.addAction("com.melrenia.myapp.ACTION_GATT_OFF_LINE_STOP");
        return filter;
    }

    private void loadDeviceInfo() {

        // Without phone-state permission a fixed fallback id is used, so the uploads always carry
        // some mobile id.
        if (PermissionHelper.hasPhoneStatePermission(this)) {
            deviceId = LocationUtils.getDeviceId(context);
            System.out.println("测试主页 获取到了");
        } else {
            deviceId = "a001";
            System.out.println("测试主页 没有获取到");
        }

        osVersion = Build.VERSION.RELEASE;

        appVersion = DistanceFormatter.getAppVersion(this);
        // Brand and model are joined with two spaces, and the result is embedded as-is in the app
        // info body.
        phoneModel = Build.BRAND + "  " + Build.MODEL;

        // Whatever StringUtils.isEmpty reports as empty is normalised to the empty string before
        // it is concatenated into the request text.
        if (StringUtils.isEmpty(osVersion)) osVersion = "";
        if (StringUtils.isEmpty(appVersion)) appVersion = "";
    }


    private void uploadAppInfo() {
        loadDeviceInfo();

        // The body is lenient JSON text with unquoted keys, which org.json's parser accepts. Each
        // value is spliced into the text between quotes.
        String userInfoStr = "{c:\"ctl000001\",m:\"upds\",data:{c_uid:\"" + uid + "\",c_offer:\"Android\",c_eq_os:\"" + osVersion + "\",c_imei:\"" + deviceId + "\",c_phone_type:\"" + phoneModel + "\",c_app_version:\"" + appVersion + "\",c_app_name:\"" + getString(R.string.app_name) + "\"}}";
        try {
            userInfo = new JSONObject(userInfoStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("上传APP信息到后台 = 上一次的 = " + homeSettings.getAppInfo());
        System.out.println("上传APP信息到后台 = 这一次的 = " + userInfo.toString());
        // Compares the new body's string form with the one stored in AppSettings. When the two are
        // equal, no request is sent; for example, a second launch with the same uid, OS, id, model
        // and app version sends nothing.
        if (userInfo.toString().equals(homeSettings.getAppInfo())) {
            System.out.println("上传APP信息到后台 上传数据到后台和上次一样 不上传数据");
            return;
        }
        System.out.println("上传APP信息到后台 上传数据到后台和上次不同 上传数据");
        // Posted with the application context rather than the activity, under the TAG request tag.
        HttpClient.post(getApplicationContext(), DistanceFormatter.SERVER_URL, TAG, userInfo, new AppInfoUploadCallback(this, getApplicationContext(), ApiConstants.LOADING_OPTION, ApiConstants.ERROR_OPTION));
    }


    void checkBluetoothState() {
        // Without a bound service or an adapter nothing is scheduled; otherwise
        // BluetoothCheckRunnable runs on the main thread after 1000 ms.
        if (bleService == null || bleService.bluetoothAdapter == null) return;
        handler.postDelayed(new BluetoothCheckRunnable(this), 1000);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 4, resultCode is ignored and the adapter's current isEnabled state decides
        // bluetoothEnabled. Other request codes only reach super.
        if (requestCode == 4) {
            if (bleService != null && bleService.bluetoothAdapter != null) {
                if (bleService.bluetoothAdapter.isEnabled()) {
                    System.out.println("Ble 测试 主页 请求打开蓝牙 回调 = 蓝牙状态 打开了");
                    bluetoothEnabled = true;
                } else {
                    bluetoothEnabled = false;
                    System.out.println("Ble 测试 主页 请求打开蓝牙 回调 = 蓝牙状态 没打开");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    MorePopupWindow popupWindow;

    void showPopup(View parent) {
        // Created and initialised once, then reused on later calls with the same settings object
        // it was built with.
        if (popupWindow == null) {
            popupWindow = new MorePopupWindow(this, homeSettings);
            popupWindow.init();
        }
        popupWindow.show(parent, 100);
    }

    public boolean sendCommandDelayed(int delayIndex) {
        // Writes the sync command at once, then posts SendCommandRunnable after delayIndex * 200 +
        // 50 ms. For example, index 0 waits 50 ms and index 3 waits 650 ms. When not connected it
        // shows a toast and returns false.
        if (null != bleService && BleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            bleService.writeData(BleCommands.getSyncCommand());
            handler.postDelayed(new SendCommandRunnable(this), delayIndex * 200 + 50);
            return true;
        }
        Toast.makeText(context, getString(R.string.no_connection_notification), Toast.LENGTH_SHORT).show();
        return false;
    }

    public boolean sendCommandIfReady() {
        // Returns true whenever the device is connected, even when the throttle in
        // isOffLineRequestAllowed skips the blood pressure command.
        if (null != bleService && BleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            if (isOffLineRequestAllowed()) {
                bleService.writeData(BleCommands.getOffLineBloodPressureCommand());
            }
            return true;
        }
        Toast.makeText(context, getString(R.string.no_connection_notification), Toast.LENGTH_SHORT).show();
        return false;
    }

    public void scheduleDelayedRead(int delayIndex) {
        // Uses the same delay formula as sendCommandDelayed but checks no connection when posting;
        // any check is left to DelayedReadRunnable.
        handler.postDelayed(new DelayedReadRunnable(this), delayIndex * 200 + 50);
    }

    public boolean checkConnected() {
        // Same connection test as the write methods, with the same toast when it fails, but
        // nothing is sent.
        if (null != bleService && BleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            return true;
        }
        Toast.makeText(context, getString(R.string.no_connection_notification), Toast.LENGTH_SHORT).show();
        return false;
    }


    /**
     * An explicit map choice wins. Without one, the result is the inverse of
     * DistanceFormatter.isAmapPreferred.
     */
    boolean shouldUseDefaultLocation() {
        // Traces: map set by hand with Google selected gives true; set by hand without Google
        // gives false; not set by hand with Amap preferred gives false.
        return prefs.isMapManuallySet() ? prefs.isGoogleMapSelected() : !DistanceFormatter.isAmapPreferred(context);
    }


    /**
     * 记录上一次获取离线血压时间
     */
    long lastOffLineTime = 0;

    /**
     * 判断上一次获取离线血压和这一次的时间间隔，如果时间间隔太短，不获取
     */
    boolean isOffLineRequestAllowed() {
        // The first call stamps the time and allows. Later calls allow only when more than 500 ms
        // of wall-clock time have passed, and a refused call leaves the stamp unchanged. For
        // example, calls at 1000, 1300 and 1600 ms are allowed, refused (300 ms) and allowed (600
        // ms).
        if (lastOffLineTime == 0) {
            lastOffLineTime = new Date().getTime();
            return true;
        } else {
            final long date = new Date().getTime();
            if (date - lastOffLineTime > 500) {
                lastOffLineTime = date;
                System.out.println("离线血压 == 111");
                return true;
            } else {
                System.out.println("离线血压 == 222");
                return false;
            }
        }
    }


    public void saveWeatherAndQuery(JSONObject data) {
        // Today's weather is stored before the history request, which only needs the stored
        // coordinates and city.
        prefs.setWeather(data.toString());
        requestHistoryWeather();
    }

    public void requestHistoryWeather() {
        String area = "";
        // Missing coordinates leave area empty, so the method returns below. Otherwise area has
        // the form city|longitude,latitude; for example, city X at 120.1, 30.2 gives X|120.1,30.2.
        if (prefs.getLongitude() == null || prefs.getLongitude().equals("") || prefs.getLatitude() == null || prefs.getLatitude().equals(""))
            System.out.println("请求天气 历史1 area = " + area);
        else area = prefs.getCity() + "|" + prefs.getLongitude() + "," + prefs.getLatitude();
        if (area == null || area.equals("")) {
            System.out.println("请求天气 历史2 area = " + area);
            return;
        }

        // Even with a valid area, nothing is requested when the saved settings report weather as
        // unsupported.
        if (!homeSettings.isWeatherSupported()) {
            System.out.println("请求天气 历史 天气 不支持");
            return;
        }

        JSONObject json = null;
        String weatherUpload = "{c:\"ctl000001\",m:\"queryWeatherForecast\",data:{area:\"" + area + "\"}}";
        try {
            json = new JSONObject(weatherUpload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("请求天气 历史 上传 = " + json.toString());
        String url = DistanceFormatter.SERVER_URL;
        System.out.println("请求天气 历史 URL = " + url);
        // Posted under the queryWeatherForecast tag; HistoryWeatherCallback receives the reply.
        HttpClient.post(this, url, "queryWeatherForecast", json, new HistoryWeatherCallback(this, this, ApiConstants.LOADING_OPTION, ApiConstants.ERROR_OPTION));
    }

    public void onHistoryWeatherParsed(JSONObject response) {
        System.out.println("请求天气 = 历史 解析1 " + response.toString());
        // The raw reply is stored first, and WeatherBean.getHisData is then given only this
        // activity to build the list.
        prefs.setHistoryWeather(response.toString());
        ArrayList<WeatherBean> historyWeatherList = WeatherBean.getHisData(this);
        if (historyWeatherList != null) {
            System.out.println("请求天气 = 历史 解析2 " + historyWeatherList.toString());

            byte[] payload = WeatherBean.getWeatherListData(historyWeatherList);
            System.out.println("请求天气  t2 = " + BleService.bytesToHex(payload));

            // The encoded weather list is wrapped into a device command; both byte arrays are
            // logged in hex.
            byte[] command = BleCommands.buildWeatherCommand(payload);
            System.out.println("请求天气  t3 = " + BleService.bytesToHex(command));

            if (bleService != null && BleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                // The sync time is saved only when writeData reports success. Nothing is written,
                // and no time is saved, when the device is not connected.
                boolean is_success = bleService.writeData(command);
                if (is_success) {
                    long currentTime = DateUtils.getCurrentTime();
                    prefs.setWeatherSyncTime(currentTime);
                }
                System.out.println("请求天气  写入 = is_success = " + is_success);
            }
        }
    }

    /**
     * Assigned in bindViews from R.id.edit_lan, next to the language button's listener.
     */
    EditText lanEdit;

    boolean pendingRequest;

    /**
     * An inner class, so it reads and changes the activity's own view and the static dataSyncing
     * flag. LocalBroadcastManager delivers to it on the main thread, so changing the view here is
     * allowed. Actions other than these three are ignored.
     */
    class OffLineSyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if ("com.melrenia.myapp.ACTION_DATA_SYNC_UPDATE".equals(action)) {
                dataSyncing = false;
            }

            if ("com.melrenia.myapp.ACTION_GATT_OFF_LINE_START".equals(action)) {
                System.out.println("主页 离线心电数据 = 开始");
                offLineSyncView.setVisibility(View.VISIBLE);
            }

            if ("com.melrenia.myapp.ACTION_GATT_OFF_LINE_STOP".equals(action)) {
                System.out.println("主页 离线心电数据 = 结束");
                offLineSyncView.setVisibility(View.GONE);
            }
        }
    }

    void checkPermissions() {
        // Only logs whether location and storage access are granted; it requests nothing.
        if (PermissionHelper.hasLocationPermission(this)) {
            System.out.println("获取定位权限 已授权");
        } else {
            System.out.println("获取定位权限 未授权");
        }
        if (PermissionHelper.hasStoragePermission(this)) {
            System.out.println("SD卡权限 已获取");
        } else {
            System.out.println("SD卡权限 未获取");
        }
    }

    void checkAllFilesPermission() {
        // Only logs the combined result of PermissionHelper.hasAllPermissions; it requests
        // nothing.
        if (PermissionHelper.hasAllPermissions(this)) {
            System.out.println("获取所有权限 已授权");
        } else {
            System.out.println("获取所有权限 未授权");
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 101:
                break;
            case 102:
                // For request 102, an empty result array counts as a denial and opens the storage
                // dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("SD卡权限 回调允许");
                } else {
                    System.out.println("SD卡权限 回调拒绝");
                    showPermissionDialog(getString(R.string.setting_dialog_storage));
                }
                break;
            case 103:
                break;
            case 104:
                break;
            case 105:
                break;
            case 107:
                // Request 107 is handled like 102, with the same storage message; 101 and 103 to
                // 105 are ignored, and unknown codes go to super.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("所有权限 回调允许");
                } else {
                    System.out.println("所有权限 回调拒绝");
                    showPermissionDialog(getString(R.string.setting_dialog_storage));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    void showPermissionDialog(String content) {
        // Shows a prompt whose setting and cancel buttons are handled by DialogSettingListener and
        // DialogCancelListener.
        new AlertDialog.Builder(context).setTitle(getString(R.string.dialog_prompt)).setMessage(content).setPositiveButton(getString(R.string.setting_dialog_setting), new DialogSettingListener(this)).setNegativeButton(getString(R.string.setting_dialog_cancel), new DialogCancelListener(this)).show();
    }

    public void uploadUseTrace() {
        // Coordinates and city are concatenated straight from prefs, so a null value appears in
        // the body as the text null. Country and ip are always sent empty.
        String use_trace = "{c:\"ctl000001\",m:\"doUseTrace\",data:{userId:\"" + uid + "\",requestC:\"StartPage\",requestM:\"StartHomeIndex\",mobileUuid:\"" + deviceId + "\",mobileV:\"" + osVersion + "\",appName:\"" + getString(R.string.app_name) + "\",appV:\"" + appVersion + "\",appType:\"Android\",areaCity:\"" + prefs.getCity() + "\",country:\"\",ip:\"\",latitude:\"" + prefs.getLatitude() + "\",longitude:\"" + prefs.getLongitude() + "\"}}";
        JSONObject json = null;
        try {
            json = new JSONObject(use_trace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted under the uploadUserBehavior tag, the same tag that uploadWeatherRequest uses.
        HttpClient.post(this, DistanceFormatter.SERVER_URL, "uploadUserBehavior", json, new UseTraceCallback(this, this, ApiConstants.LOADING_OPTION, ApiConstants.ERROR_OPTION));
    }

    public void onTraceResponse(JSONObject response) {

    }

    public void uploadWeatherRequest(String request_page) {
        System.out.println("上传天气信息  request_page = " + request_page);
        // Same body as uploadUseTrace except that requestC is WeatherFunction and requestM is the
        // caller's page name.
        String use_trace = "{c:\"ctl000001\",m:\"doUseTrace\",data:{userId:\"" + uid + "\",requestC:\"WeatherFunction\",requestM:\"" + request_page + "\",mobileUuid:\"" + deviceId + "\",mobileV:\"" + osVersion + "\",appName:\"" + getString(R.string.app_name) + "\",appV:\"" + appVersion + "\",appType:\"Android\",areaCity:\"" + prefs.getCity() + "\",country:\"\",ip:\"\",latitude:\"" + prefs.getLatitude() + "\",longitude:\"" + prefs.getLongitude() + "\"}}";
        JSONObject json = null;
        try {
            json = new JSONObject(use_trace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("上传天气信息  = " + json.toString());
        HttpClient.post(this, DistanceFormatter.SERVER_URL, "uploadUserBehavior", json, new WeatherTraceCallback(this, this, ApiConstants.LOADING_OPTION, ApiConstants.ERROR_OPTION));

    }

    public void onWeatherUploadResponse(JSONObject response) {
        System.out.println("上传天气信息  解析1 " + response.toString());

    }


    public void onGeoResponse(JSONObject response) {
        System.out.println("通过经纬度获取地址  解析1 " + response.toString());
        try {
            JSONObject data = response.getJSONObject("data");
            // getJSONObject and getString throw JSONException when "data" or "location" is absent.
            // That is caught, and the stored location is left unchanged.
            String location = data.getString("location");
            // A non-empty place name replaces the stored location; an empty one keeps the previous
            // value.
            if (location == null || location.equals("")) {
                System.out.println("通过经纬度获取地址 location = null");
            } else {
                System.out.println("通过经纬度获取地址 location = " + location);
                prefs.setLocation(location);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded, so a weather update always follows, using the
        // stored coordinates.
        onFragmentResult("GoogleGpsSportFragment_result_success");
    }

    private long lastClick = 0;

    public void onFragmentResult(String fragment_name) {
        // A sport page that has a position asks for the weather; any other page syncs the band.
        if ("GpsSportFragment".equals(fragment_name) || "GoogleGpsSportFragment_result_success".equals(fragment_name)) {
            goWeatherUpdate();
        } else if (bleService != null && BleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            // sendCommandDelayed(0) writes the sync command at once and posts its follow-up after
            // 0 * 200 + 50 = 50 ms. The connection was already checked here, so its toast does not
            // show on this path.
            sendCommandDelayed(0);
        }
    }

    /**
     * Asks the server for today's weather of the stored place; the reply goes to
     * saveWeatherAndQuery.
     */
    public void goWeatherUpdate() {
        // Returns when either stored coordinate is the empty string. Unlike requestHistoryWeather,
        // it does not check weather support.
        if (prefs.getLongitude().equals("") || prefs.getLatitude().equals("")) return;
        String area = prefs.getCity() + "|" + prefs.getLongitude() + "," + prefs.getLatitude();
        JSONObject json = new JSONObject();
        try {
            // Built with put calls rather than string text, so org.json escapes the area value;
            // the area has the same city|longitude,latitude form.
            json.put("c", "ctl000001").put("m", "queryWeather").put("data", new JSONObject().put("area", area));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(this, DistanceFormatter.SERVER_URL, "queryWeather", json, new WeatherCallback(this, this, ApiConstants.LOADING_OPTION, ApiConstants.ERROR_OPTION));
    }

    /**
     * Reads the static pageFragments at call time. FragmentPagerAdapter calls getItem only for
     * positions whose fragment the FragmentManager does not already hold.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {


        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

        }
    }

    public void onPageReady() {
        // Asks the server for the place name of the stored position; the reply goes to
        // onGeoResponse.
        JSONObject json = new JSONObject();
        try {
            // Latitude and longitude are sent as the stored strings, under the queryLocation
            // method name.
            json.put("c", "ctl000001").put("m", "queryLocation").put("data", new JSONObject().put("latitude", prefs.getLatitude()).put("longitude", prefs.getLongitude()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // GeoCallback receives the reply, which leads to onGeoResponse and then to a weather
        // update.
        HttpClient.post(this, DistanceFormatter.SERVER_URL, "queryLocation", json, new GeoCallback(this, this, ApiConstants.LOADING_OPTION, ApiConstants.ERROR_OPTION));
    }
}

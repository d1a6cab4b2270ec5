/*
 * Shows the day's activity summary for one user: step count, calories and distance, a 24-bar
 * hourly step chart, three step-goal rings, sleep time, heart rate, blood pressure and a
 * health-index marker. Values arrive on two paths that both end in the same update methods. One
 * path is server requests posted through HttpClient. The other is local broadcasts from the band
 * service, which supply synced values through SyncData. The receiver is registered in createView
 * and unregistered in onDestroyView, and the Bluetooth service is bound in onResume and unbound in
 * onDestroy. Pull-to-refresh and resume hand off to the band when it is connected and otherwise
 * reload from the server.
 */
package com.melrenia.agptek.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.melrenia.agptek.HomeActivity;
import com.melrenia.agptek.R;
import com.melrenia.agptek.base.BaseFragment;
import com.melrenia.agptek.cache.HealthData;
import com.melrenia.agptek.dialog.LoadingDialog;
import com.melrenia.agptek.sync.SyncData;
import com.melrenia.agptek.net.ApiConstants;
import com.melrenia.agptek.net.HttpClient;
import com.melrenia.agptek.settings.AppSettings;
import com.melrenia.agptek.settings.DeviceSettings;
import com.melrenia.agptek.healthy.EcgJiaozhun;
import com.melrenia.agptek.healthy.EcgMeasure;
import com.melrenia.agptek.healthy.mesure.MesureHistoryActivity;
import com.melrenia.agptek.home.exercise.ExerciseRecordActivity;
import com.melrenia.agptek.home.heart.NewHeartRecoedActivity;
import com.melrenia.agptek.home.heart.PoHeartRecoedActivity;
import com.melrenia.agptek.home.sleep.SleepRecordActivity;
import com.melrenia.agptek.update.ApkDownloader;
import com.melrenia.agptek.service.BleService;
import com.melrenia.agptek.table.ActivityHelper;
import com.melrenia.agptek.table.AppLogger;
import com.melrenia.agptek.table.DateUtils;
import com.melrenia.agptek.table.DistanceFormatter;
import com.melrenia.agptek.table.FontUtils;
import com.melrenia.agptek.table.LocationUtils;
import com.melrenia.agptek.table.PrefUtils;
import com.melrenia.agptek.table.StepLimits;
import com.melrenia.agptek.table.StringUtils;
import com.melrenia.agptek.view.TargetCircleBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasureFragment extends BaseFragment   implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {

    /**
     * Passed as the request tag on every HttpClient.post call made here.
     */
    private static final String TAG = "HomeFragment";
    protected static final String LOG_TAG = "HomeFragment";

    public final int MESSAGE_UPDATE = 1;
    public final int MESSAGE_DOWNLOAD = 2;

    //本地账号登录信息
    String userId;//用户ID
    private String userName;
    /**
     * The host activity, captured in createView; settings objects, receiver registration and the
     * firmware dialog builder all use it, so it must be set before them.
     */
    Context activity;
    private AppSettings userSettings; //用户设置
    private DeviceSettings deviceSettings;
    ActivityHelper appManager;
    /**
     * Stays null until assigned from outside this class's own methods; onRefresh and syncOnWake
     * treat null as "not bound" and skip band work, and bindBleService only binds while it is
     * null.
     */
    BleService bleService;

    private SwipeRefreshLayout swipeRefreshLayout;
    BarChart exerciseBarChart;
    private TextView stepText;
    private TextView twoExerciseStepText;
    private TextView caloryText;
    private TextView distanceText;
    private TextView percentageText;
    private TextView distanceUnitText;

    private TextView sleepHourText;
    private TextView sleepMinText;

    private TextView systolicText;
    private TextView diastoleText;
    private TextView healthIndexText;
    private ImageView thumbImage;
    private LinearLayout thumbLayout;

    private TextView heartRateText;

    private TextView titleText;
    private EditText dataEditText;

    private TargetCircleBar stepBar1;   //圆环进度条
    private TargetCircleBar stepBar2;   //圆环进度条
    private TargetCircleBar stepBar3;   //圆环进度条

    //服务器
    private JSONObject homepageRequest;//主页信息
    private JSONObject heartRequest;//心率信息
    private JSONObject firmwareRequest;//固件升级


    /**
     * Raw strings from the last homepage response, kept so the view updates and the heart branch
     * can reuse them.
     */
    private String todaySteps;
    private String calorie;
    private String distance;
    private String stepTarget;
    private String sleepTotal;
    private String bandStatus;
    private String totalScore;
    private String steps24Hour;
    private String extraText;
    private JSONObject extraJson;
    /**
     * True between onResume and onPause; the firmware broadcast branch checks it so background
     * fragments ignore that event.
     */
    private boolean isVisible = true;
    /**
     * While true, a pull-to-refresh with a connected band posts a firmware version query instead
     * of notifying HomeActivity.
     */
    boolean shouldCheckFirmware = true;

    LinearLayout.LayoutParams cardLayoutParams;
    //更新APK
    private Dialog updateDialog;//升级的dialog
    private ProgressDialog downloadDialog;
    ApkDownloader apkDownloader;
    /**
     * downloadUrl, the two messages, updateMode and latestVersion are read by showUpdateDialog and
     * UpdateClickListener; updateMode "1" makes Cancel exit the app.
     */
    String downloadUrl;
    String updateMsg;
    String updateMsgDefault;
    String updateMode;
    String latestVersion ;
    private LinearLayout dialogBgLayout;
    private TextView updateTitleText;//更新标题
    private TextView updateMsgText;//更新提示
    private Button cancelButton ,okButton;
    private Display screenDisplay;

    private TextView pendingText;

    /**
     * Start at "0"; applyHomepageData overwrites each only when its key is present, so a missing
     * key keeps the previous value.
     */
    private String heartRate = "0";
    private String systolicValue = "0";
    private String diastolicValue = "0";
    /**
     * Comma-separated hourly step values that buildChartData splits into the 24 bars.
     */
    private String stepData;
    LoadingDialog loadingDialog;

    /**
     * Passed to ApkDownloader in downloadUpdate so download progress can be reported back on the
     * UI thread.
     */
    Handler downloadHandler = new MeasureStorageHandler(this);

    @Override
    public View createView() {
        // The layout is inflated with no parent; context comes from BaseFragment.
        rootView = View.inflate(context, R.layout.fragment_measure, null);

        activity = getActivity();

        userSettings = new AppSettings(activity);
        deviceSettings = new DeviceSettings(activity);
        appManager = ActivityHelper.getInstance();


        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_home);

        cardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so these 12s are not scaled by screen density.
        cardLayoutParams.setMargins(12, 12, 12, 12);

        // Must run after activity is assigned above, because the dialog builder is created from
        // it.
        buildFirmwareDialog();

        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN);// 设置进度条顏色
        swipeRefreshLayout.setOnRefreshListener(this);

        exerciseBarChart = (BarChart) rootView.findViewById(R.id.exercise_barchart);
        stepBar1 = (TargetCircleBar) rootView.findViewById(R.id.circle_bome_target1);
        stepBar2 = (TargetCircleBar) rootView.findViewById(R.id.circle_bome_target2);
        stepBar3 = (TargetCircleBar) rootView.findViewById(R.id.circle_bome_target3);
        stepText = (TextView) rootView.findViewById(R.id.tv_home_exercise_step);
        twoExerciseStepText = (TextView) rootView.findViewById(R.id.tv_home_two_exercise_setp);
        caloryText = (TextView) rootView.findViewById(R.id.tv_home_exercise_calory);
        distanceText = (TextView) rootView.findViewById(R.id.tv_home_exercise_distance);
        percentageText = (TextView) rootView.findViewById(R.id.tv_home_exercise_percentage);
        // The numeric text views share one typeface from FontUtils.
        twoExerciseStepText.setTypeface(FontUtils.getTypeface(context));
        caloryText.setTypeface(FontUtils.getTypeface(context));
        distanceText.setTypeface(FontUtils.getTypeface(context));
        rootView.setOnClickListener(this);
        exerciseBarChart.setOnClickListener(this);
        // Each module card opens its own record screen through onClick.
        rootView.findViewById(R.id.exercise_module_layout).setOnClickListener(this);
        //睡眠模块
        sleepHourText = (TextView) rootView.findViewById(R.id.tv_home_sleep_time_hour);
        distanceUnitText = (TextView) rootView.findViewById(R.id.tv_home_exercise_distance_unit);//单位
        sleepMinText = (TextView) rootView.findViewById(R.id.tv_home_sleep_time_min);

        systolicText = (TextView) rootView.findViewById(R.id.tv_healthy_systolic);
        diastoleText = (TextView) rootView.findViewById(R.id.tv_healthy_diastole);
        healthIndexText = (TextView) rootView.findViewById(R.id.fragment_measure_index_text);

        systolicText.setTypeface(FontUtils.getTypeface(context));
        diastoleText.setTypeface(FontUtils.getTypeface(context));
        sleepHourText.setTypeface(FontUtils.getTypeface(context));
        sleepMinText.setTypeface(FontUtils.getTypeface(context));
        rootView.findViewById(R.id.sleep_module_layout).setOnClickListener(this);

        //心率模块
        heartRateText = (TextView) rootView.findViewById(R.id.tv_home_heart);
        heartRateText.setTypeface(FontUtils.getTypeface(context));
        rootView.findViewById(R.id.heart_module_layout).setOnClickListener(this);

        //蓝牙广播接收器 - 注册通道
        gattReceiver = new GattReceiver();
        // The receiver is registered while the view is built, so sync broadcasts update views that
        // already exist; onDestroyView unregisters it with that view.
        LocalBroadcastManager.getInstance(activity).registerReceiver(gattReceiver, createGattFilter());

        titleText = (TextView) rootView.findViewById(R.id.public_main_head_title);
        titleText.setText(getString(R.string.title_sport));

        heartCardView = (CardView) rootView.findViewById(R.id.cardview_heart_view);

        // Debug hook: the button copies BleService.testData into the edit text below.
        rootView.findViewById(R.id.test_send_data).setOnClickListener(this);
        dataEditText = (EditText) rootView.findViewById(R.id.my_edit_data);
        rootView.findViewById(R.id.health_module_layout).setOnClickListener(this);
        // Starts the measure flow in onClick, which checks connection, sync and calibration first.
        rootView.findViewById(R.id.img_mesure).setOnClickListener(this);
        thumbImage = (ImageView) rootView.findViewById(R.id.clocrview_thumb);
        thumbLayout = (LinearLayout) rootView.findViewById(R.id.clocrview_lin);

        return rootView;
    }


    @Override
    public void initData() {
        userId = PrefUtils.getString(context, "uid", "");// 上次登入的用户ID
        userName = PrefUtils.getString(context, "username", "");//保存的用户名
        loadingDialog = new LoadingDialog(context);
        // The loading dialog is shown before the first homepage request goes out.
        loadingDialog.show(getString(R.string.loading0));
        // Loads today's summary for the stored user; the response is handled by the callback built
        // in requestHomepage.
        requestHomepage(userId, DateUtils.today());

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exercise_module_layout:
                //进入具体的 运动新界面
                Intent intent = new Intent(context, ExerciseRecordActivity.class);
                context.startActivity(intent);
                break;
            case R.id.sleep_module_layout:
                //进入具体的 睡眠 界面
                Intent intent1 = new Intent(context, SleepRecordActivity.class);
                context.startActivity(intent1);
                break;
            case R.id.heart_module_layout:
                //进入具体的 心率界面
                if (userSettings.getDeviceType() == 1) {
                    Intent intentHeart1 = new Intent(context, NewHeartRecoedActivity.class);
                    context.startActivity(intentHeart1);
                } else {
                    Intent intentHeart = new Intent(context, PoHeartRecoedActivity.class);
                    context.startActivity(intentHeart);
                }
                break;
            case R.id.img_mesure:
                // Measuring needs a connected band, finished offline sync, and calibration.
                // Calibration state 0 sends the user to the calibration screen first.
                if ((BleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED)
                        ) {
                    if (BleService.offLineSynced) {
                        if (deviceSettings.getCalibrationState() == 0)
                        {
                            Intent jiaozhun = new Intent(context, EcgJiaozhun.class);
                            startActivity(jiaozhun);
                        }
                        else
                        {
                            Intent mesure = new Intent();
                            mesure.setClass(context,EcgMeasure.class);
                            // The measure screen is told this is a health measurement through the
                            // "measure_type" extra.
                            mesure.putExtra("measure_type","health");
                            startActivity(mesure);
                        }
                    }
                    else
                        Toast.makeText(getContext(), getString(R.string.synchronizing_offline_data), Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(getContext(), getString(R.string.no_connection_notification), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.health_module_layout:
                //进入测量历史界面
                Intent intentHealthy = new Intent(context, MesureHistoryActivity.class);
                // The history screen receives the user id under "HealthyUID".
                intentHealthy.putExtra("HealthyUID",userId);//传递uid
                startActivity(intentHealthy);
                break;
            case R.id.test_send_data:
                dataEditText.setText(BleService.testData);
                break;
        }
    }

    /*
    * 请求主页的数据
    * */
    final void requestHomepage(String uid, String date) {
        // The request is built as JSON text with unquoted keys, which org.json's parser accepts;
        // uid and date are spliced into that text as they are.
        String str = "{c:\"ctl000016\",m:\"getHomepageInfo\",data:{c_uid:\"" + uid + "\",c_date:\"" + date + "\"}}";
        try {
            homepageRequest = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("主页信息 上传= " + homepageRequest.toString());
        // The response is delivered to MeasureInfoRequest, which is built with this fragment, the
        // context, and the loading and error options from ApiConstants.
        HttpClient.post(context,
                DistanceFormatter.SERVER_URL,
                TAG,
                homepageRequest,
                new MeasureInfoRequest(this, context, ApiConstants.LOADING_OPTION,
                        ApiConstants.ERROR_OPTION));
        return;
    }


    /*
    * handle服务器的主页数据
    * */
    void applyHomepageData(JSONObject data) {
        try {
            // Each homepage_data key is required: if any is missing, getString throws, the catch
            // logs it, and none of the views below are updated.
            todaySteps = data.getJSONObject("data").getJSONObject("homepage_data").getString("c_step");
            System.out.println("接收到的值 = todaySteps = " + todaySteps);
            calorie = data.getJSONObject("data").getJSONObject("homepage_data").getString("c_calorie");
            distance = data.getJSONObject("data").getJSONObject("homepage_data").getString("c_distance");
            sleepTotal = data.getJSONObject("data").getJSONObject("homepage_data").getString("c_sleep_total_time");
            totalScore = data.getJSONObject("data").getJSONObject("homepage_data").getString("c_totalscore");
            steps24Hour = data.getJSONObject("data").getJSONObject("homepage_data").getString("c_step_24hour");

            // homepage_model must exist, but its three keys are optional; when a key is absent the
            // field keeps its last value.
            if (data.getJSONObject("data").getJSONObject("homepage_model").has("c_heart")) {
                heartRate = data.getJSONObject("data").getJSONObject("homepage_model").getString("c_heart");
            }
            if (data.getJSONObject("data").getJSONObject("homepage_model").has("c_systolic")) {
                systolicValue = data.getJSONObject("data").getJSONObject("homepage_model").getString("c_systolic");
            }
            if (data.getJSONObject("data").getJSONObject("homepage_model").has("c_diastolic")) {
                diastolicValue = data.getJSONObject("data").getJSONObject("homepage_model").getString("c_diastolic");
            }
            // The band-link flag is saved to preferences under "hasConnectBracelet" for later
            // reads.
            bandStatus = data.getJSONObject("data").getString("c_link_band");
            PrefUtils.putString(context, "hasConnectBracelet", bandStatus);//保存

            // A null or empty step target is replaced with StepLimits.defaultValue and saved
            // before it is read back, so stepTarget is never empty here.
            if ((deviceSettings.getStepTarget() == null)
                    || deviceSettings.getStepTarget().equals("")) {

                deviceSettings.setStepTarget(String.valueOf(StepLimits.defaultValue));
            }
            stepTarget = deviceSettings.getStepTarget(); //获取新的步数目标

            //更新视图
            updateStepViews(todaySteps, calorie, distance, stepTarget, steps24Hour);
            updateSleepViews(sleepTotal);
            updateHealthViews(heartRate,systolicValue,diastolicValue);
            // Type 1 devices fetch a separate heart series from the server; others show totalScore
            // through updateHeartRate, e.g. "72" is shown as 72.
            if (userSettings.getDeviceType() == 1)
            {
                requestHeartData(userId,DateUtils.today());
            }
            else
            {
                updateHeartRate(totalScore, bandStatus);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        // The band path needs both a bound service and a connected band; otherwise the data comes
        // from the server.
        if ((null != bleService) && ((BleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED)
                )) {
            //发送刷新指令
            System.out.println("蓝牙数据解析 = 连接了");

            System.out.println("同步时间 A 运动 下拉");
            // When isDataReady reports false the spinner is stopped at once; otherwise it keeps
            // spinning until the sync-update broadcast calls hideRefresh.
            if (!bleService.isDataReady())
                hideRefresh();
            if (shouldCheckFirmware)
                checkFirmware();
            else
                ((HomeActivity) getActivity()).onFragmentResult("MeasureFragment");
        } else {
            System.out.println("蓝牙数据解析 = 没连接");
            //发送刷新指令
            requestHomepage(userId, DateUtils.today());
        }
    }

    /**
     * Checks for null and for an active refresh, so every path can call it without tracking
     * spinner state.
     */
    final void hideRefresh() {
        if ((swipeRefreshLayout != null) && (swipeRefreshLayout.isRefreshing()))
            swipeRefreshLayout.setRefreshing(false);
    }

    final void checkFirmware() {
        try {
            // A fixed request with no user fields; the reply goes to MeasureVersionRequest.
            String d = "{c:\"ctl000001\",m:\"giosv\",data:{model:\"11\"}}";
            firmwareRequest = new JSONObject(d);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(
                context,
                DistanceFormatter.SERVER_URL, TAG, firmwareRequest, new MeasureVersionRequest(this, context,
                        ApiConstants.LOADING_OPTION,
                        ApiConstants.ERROR_OPTION));
    }

    final void startUpdateThread() {
        // Starts a MeasureStorageInitThread bound to this fragment.
        new MeasureStorageInitThread(this).start();
    }

    //绑定蓝牙服务
    private void bindBleService() {
        if (bleService == null) {
            Intent gattServiceIntent = new Intent(context, BleService.class);
            // serviceBound keeps bindService's result, which is false when the bind failed;
            // BIND_AUTO_CREATE starts the service if it is not running.
            serviceBound = context.bindService(gattServiceIntent, bleConnection, Context.BIND_AUTO_CREATE);
            AppLogger.log("开启首页蓝牙服务", "开启成功");
        }
    }

    private final ServiceConnection bleConnection = new MeasureBleServiceConnection(this);
    private boolean serviceBound;

    @Override
    public void onResume() {
        super.onResume();
        bindBleService();
        isVisible = true;
        // HomeActivity.dataSyncing acts as a one-shot flag: when set, this resume clears it and
        // skips the wake sync; the next resume syncs again.
        if (!HomeActivity.dataSyncing) {
            syncOnWake();
        } else {
            HomeActivity.dataSyncing = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here so DFU broadcasts received while paused are ignored; the spinner is also
        // stopped.
        isVisible = false;
        hideRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in createView, so updates never reach views that have been
        // torn down.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(gattReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the fragment hidden before the service is released.
        isVisible = false;
        // Unbinds only if the service was bound; unbinding an unbound connection throws.
        if (serviceBound) {
            context.unbindService(bleConnection);
            AppLogger.log("销毁首页蓝牙服务", "销毁成功");
        }
    }

    //唤醒同步
    public void syncOnWake() {
        // Does nothing unless the service is bound and the band is connected.
        if ((null != bleService) && ((BleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED)
                )) {
            System.out.println("同步时间 A = 运动 唤醒");
            // The result of isDataReady is not used here; HomeActivity is then told which fragment
            // asked for a sync.
            bleService.isDataReady();
            ((HomeActivity) getActivity()).onFragmentResult("MeasureFragment");
        }
    }

    //显示更新对话框
    final void showUpdateDialog() {
        // The update dialog view is inflated fresh each time it is shown.
        View view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);  //获取屏幕宽度
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenDisplay = manager.getDefaultDisplay();
        dialogBgLayout = (LinearLayout) view.findViewById(R.id.update_dialog_bg);
        updateTitleText = (TextView) view.findViewById(R.id.tv_update_title);
        updateMsgText = (TextView) view.findViewById(R.id.tv_updata_msg);
        cancelButton = (Button) view.findViewById(R.id.btn_update_cancle);
        okButton = (Button) view.findViewById(R.id.btn_updata_ok);
        updateDialog = new Dialog(context, R.style.AlertDialogStyle);
        updateDialog.setContentView(view);
        updateDialog.setCanceledOnTouchOutside(false);

        // The dialog is 85% of the display width: a 1080-pixel-wide screen gives int(1080 × 0.85)
        // = 918 pixels.
        dialogBgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (screenDisplay.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        // The version title is the string resource followed directly by latestVersion.
        updateTitleText.setText(getString(R.string.version_title)+latestVersion);

        // A Chinese locale shows the server's updateMsg; any other locale shows updateMsgDefault.
        if (DistanceFormatter.isChineseLocale(context)) {
            updateMsgText.setText(updateMsg);//服务器更新信息
        } else {
            updateMsgText.setText(updateMsgDefault);
        }
        cancelButton.setText(R.string.dialog_no);
        okButton.setText(R.string.dialog_yes);

        // Each button gets its own listener instance; UpdateClickListener tells them apart by view
        // id.
        cancelButton.setOnClickListener(new UpdateClickListener());
        okButton.setOnClickListener(new UpdateClickListener());

        updateDialog.show();
        // The key listener is attached after show and is given this fragment.
        updateDialog.setOnKeyListener(new MeasureKeyListener(this));
    }

    //下载版本
    void downloadUpdate(String url) {
        // The progress dialog cannot be cancelled and starts at 0, so the user waits for the
        // download to finish.
        downloadDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_updatadialog));
        downloadDialog.setTitle(getString(R.string.download_title));
        downloadDialog.setMessage(getString(R.string.loading0));
        downloadDialog.setCancelable(false);
        downloadDialog.setProgress(0);
        downloadDialog.show();
        // apkDownloader must already be assigned before this runs; it gets the URL, the dialog to
        // advance and downloadHandler for messages.
        apkDownloader.download(url, downloadDialog, downloadHandler);
    }


    /**
     * Of the actions it is registered for, only the sync-update and DFU branches run code;
     * connect, disconnect and discovery do nothing here, and ACTION_DATA_AVAILABLE has no branch.
     */
    class GattReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.melrenia.myapp.ACTION_GATT_CONNECTED".equals(action)) {

            } else if ("com.melrenia.myapp.ACTION_GATT_DISCONNECTED".equals(action)) {

            } else if ("com.melrenia.myapp.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

            } else if ("com.melrenia.myapp.ACTION_DATA_SYNC_UPDATE".equals(action)) {

                // Synced sleep counts as missing when it is null, "" or "0"; then the stored
                // offline info is tried instead.
                String offlineStorage = SyncData.getSleepData(); //暂存的下来的睡眠数据
                //更新睡眠数据
                if ((offlineStorage == null) || offlineStorage.equals("") || (offlineStorage.equals("0"))) {//睡眠数据为空的情况。
                    if ((userSettings.getOffLineInfo() != null)
                            && !userSettings.getOffLineInfo().equals("")
                            && !userSettings.getOffLineInfo().equals("0")
                            && (userSettings.getOffLineInfo().length() >= 8)) {

                        // Offline info must be at least 8 characters and split on ';' into exactly
                        // two parts with today's date first; e.g. today's date followed by ";420"
                        // yields "420", and any other date is ignored.
                        String[] info = userSettings.getOffLineInfo().split(";");

                        if ((info.length == 2) && (info[0].equals(DateUtils.today()))) {
                            offlineStorage = info[1];
                        }
                    }
                }

                // The target is passed raw from deviceSettings; updateStepViews clamps and rounds
                // it.
                updateStepViews(SyncData.getStepsData(), SyncData.getCaloriesData()
                        , SyncData.getDistanceData(), deviceSettings.getStepTarget(), SyncData.getStep24HourData());

                updateSleepViews(offlineStorage);

                // Both heart sources are comma lists passed with status "1"; type 1 uses the raw
                // series.
                if (userSettings.getDeviceType() == 1) {
                    updateHeartRate(SyncData.getRawHeartRate(), "1"); //概要 心率数据
                } else {
                    updateHeartRate(SyncData.getHeartRate(), "1"); //概要 心率数据
                }
                // The HealthData statics are re-applied, so the views match the latest synced
                // values; updateHealthViews stores them back normalised.
                updateHealthViews(HealthData.heart,HealthData.systolic,HealthData.diastolic);
                // Ends a pull-to-refresh that was left spinning because the band had data pending.
                hideRefresh();
            } else if ("com.melrenia.myapp.ACTION_GATT_SERVICES_DFU".equals(action)) {
                System.out.println("固件升级 08 收到 运动 =  device_type = " + BleService.deviceType);
                System.out.println("固件升级 08 收到 运动 =  device_version = " + BleService.deviceVersion);
                if (isVisible && (BleService.deviceType >= 1)) {
                    int version = BleService.deviceVersion;
                }
            }
        }
    }


    /**
     * Every action listed here must also be handled in GattReceiver.onReceive to have any effect.
     */
    private IntentFilter createGattFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melrenia.myapp.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.melrenia.myapp.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.melrenia.myapp.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.melrenia.myapp.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.melrenia.myapp.ACTION_DATA_SYNC_UPDATE");
        intentFilter.addAction("com.melrenia.myapp.ACTION_GATT_SERVICES_DFU");
        return intentFilter;
    }


    GattReceiver gattReceiver;
    private CardView heartCardView;

    AlertDialog firmwareDialog;
    AlertDialog.Builder firmwareDialogBuilder;

    void buildFirmwareDialog() {
        firmwareDialogBuilder = new AlertDialog.Builder(activity);
        // The positive button is handled by MeasureBraceletClickListener and the negative by
        // MeasureNoopClickListener, both built with this fragment.
        firmwareDialogBuilder.setTitle(getString(R.string.firmware_update_prompt)).setMessage(getString(R.string.firmware_message)).setPositiveButton(getString(R.string.go_upgrade), new MeasureBraceletClickListener(this)).setNegativeButton(getString(R.string.dialog_no), new MeasureNoopClickListener(this));
        firmwareDialog = firmwareDialogBuilder.create();
    }


    //请求当天心率数据 -- 高版本的时候使用
    private void requestHeartData(String uid, String date) {
        // Same shape as the homepage request but with a different method name; only called for
        // device type 1.
        String str = "{c:\"ctl000016\",m:\"getcontheart\",data:{c_uid:\"" + uid + "\",c_date:\"" + date + "\"}}";
        try {
            heartRequest = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(context,
                DistanceFormatter.SERVER_URL,
                TAG,
                heartRequest,
                new MeasureDataRequest(this, context, ApiConstants.LOADING_OPTION,
                        ApiConstants.ERROR_OPTION));
    }

    //handle 服务器返回的心率数据 -- 高版本的时候使用
    void handleRawHeartData(JSONObject response) {
        System.out.println("后台下载下来的心率是完整 = " + response.toString());
        try {
            // The "c_288rawdata" key is required, and a missing key is logged by the catch; the
            // value is a comma list or the marker "no".
            String rawData = response.getJSONObject("data").getString("c_288rawdata");
            System.out.println("后台下载下来的心率是完整 havedata = " + rawData);
            // "no" or "" leaves the heart view showing whatever it had before.
            if (("no".equals(rawData)) || (rawData.equals(""))) {//没有下载到数据
            } else {
                updateHeartRate(rawData,"1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /*
    * 更新运动数据的相关内容，传入步数，卡路里，距离，目标值，图标
    * */
    public void updateStepViews(String stepsNum, String caloriesNum,
                                String distanceNum, String stepTar, String stepData) {
        // Any empty steps, calories, distance or chart string returns early with no view changed;
        // the target is checked further down instead.
        boolean isUpdate = false;
        //判断 下数据是否存在
        if ((stepsNum == null) || (stepsNum.equals(""))
                || (caloriesNum == null) || (caloriesNum.equals(""))
                || (distanceNum == null) || (distanceNum.equals(""))
                || (stepData == null) || (stepData.equals(""))) {
            return;//增多处理，避免没有数据时崩溃。
        }
        //更新距离
        distanceNum = distanceNum.replace(",", ".");//中文手机时返回结果为 “14,6”，所以做一次替换
        // Unit 1 is kilometres; 0.005 is added before formatting to two places, e.g. 3.456 becomes
        // 3.461 before formatting.
        if (userSettings.getDistanceUnit() == 1) { //use km
            distanceUnitText.setText(activity.getString(R.string.sport_distance_unit));
            distanceNum = DistanceFormatter.format(2, Float.parseFloat(distanceNum) + 0.005f);
        } else { //use miles
            distanceUnitText.setText(activity.getString(R.string.unit_mi));
            // Miles divide the offset kilometres by 1.61: 10 km gives 10.005 / 1.61 ≈ 6.214,
            // formatted to two places.
            distanceNum = DistanceFormatter.format(2, (Float.parseFloat(distanceNum) + 0.005f) / 1.61f);
        }
        // The formatter may emit a locale decimal comma, so it is replaced again before display.
        distanceNum = distanceNum.replace(",", ".");
        //重置之前的柱状图数据
        this.stepData = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
        //更新柱状图
        AppLogger.log("传递的值为：", stepData);

        //判断 stepData 是否有改变 --　标识更新
        if (!StringUtils.isEmpty(stepData) && (!(MeasureFragment.this.stepData).equals(stepData))) {
            isUpdate = true;
        }

        // this.stepData was just reset to 24 zeros and takes the input unless it is exactly that
        // all-zero string; the chart is redrawn from it either way.
        if (isUpdate) {
            this.stepData = stepData;
        }
        //更新 柱状图
        BarData barData = buildChartData(24);
        styleChart(exerciseBarChart, barData);

        AppLogger.log("传递的值为：", stepsNum);
        ///判断 是否是在最大值附近跳动
        if (TextUtils.isEmpty(stepTar))
            stepTar = String.valueOf(StepLimits.defaultValue);
        else if (Integer.parseInt(stepTar) < StepLimits.minValue) {
            stepTar = String.valueOf(StepLimits.minValue);//如果设置值过小，则赋上最小值
        } else if (Integer.parseInt(stepTar) > StepLimits.maxValue) {
            stepTar = String.valueOf(StepLimits.maxValue);//如果设置值过 大， 则赋上最大值
        } else {
            stepTar = "" + (Integer.parseInt(stepTar) / 1000 * 1000);
        }

        // The three rings differ only in colour; each gets the same target as its maximum and the
        // same step count.
        stepBar1.setColorWheelPaintCentre(R.color.my_color_yuanhuan_bg);
        stepBar1.setColorWheelPaint(R.color.my_color_view_color3);
        stepBar1.setMaxstepnumber(Integer.parseInt(stepTar));
        stepBar1.setValue(Integer.parseInt(stepsNum),1000);

        stepBar2.setColorWheelPaintCentre(R.color.my_color_yuanhuan_bg);
        stepBar2.setColorWheelPaint(R.color.my_color_view_color2);
        stepBar2.setMaxstepnumber(Integer.parseInt(stepTar));
        stepBar2.setValue(Integer.parseInt(stepsNum),1000);

        stepBar3.setColorWheelPaintCentre(R.color.my_color_yuanhuan_bg);
        stepBar3.setColorWheelPaint(R.color.my_color_view_color1);
        stepBar3.setMaxstepnumber(Integer.parseInt(stepTar));
        stepBar3.setValue(Integer.parseInt(stepsNum),1000);

        //更新下步数
        if (((stepsNum != null) && (!stepsNum.equals("")) && (!stepsNum.equals("0")))) {
            deviceSettings.setStepCount(Integer.valueOf(stepsNum));
        } else
            deviceSettings.setStepCount(0);

        stepText.setText(stepsNum);
        twoExerciseStepText.setText(stepsNum);
        caloryText.setText(caloriesNum);
        distanceText.setText(distanceNum);
        int stepCount = Integer.parseInt(stepsNum);
        int targetCount = Integer.parseInt(stepTar);
        // Integer percentage of the target, truncated and not capped: 4500 steps against 7000
        // gives 450000 / 7000 = 64, and 8000 gives 114.
        int stepPercentage = (stepCount * 100) / targetCount;
        String stepPer = String.valueOf(stepPercentage);
        percentageText.setText(stepPer);
    }

    /*
    * 更新睡眠数据的相关内容
    * */
    public void updateSleepViews(String sleepData) {
        // Missing sleep is shown as "0" run through the same DateUtils formatting, so both fields
        // keep their format.
        if ((sleepData != null) && (!StringUtils.isEmpty(sleepData))) {
            sleepHourText.setText(DateUtils.getHours(sleepData));
            sleepMinText.setText(DateUtils.getMinutes(sleepData));
        } else {
            sleepHourText.setText(DateUtils.getHours("0"));
            sleepMinText.setText(DateUtils.getMinutes("0"));
        }
    }

    /*
    * 更新健康数据的相关内容
    * */
    public void updateHealthViews(String heartRate,String systolic,String diastolic) {
        // HealthData holds values shared with the receiver; empty input is stored as "0".
        HealthData.heart = (heartRate == null) || StringUtils.isEmpty(heartRate) ? "0" : heartRate;

        if ((systolic != null) && (!StringUtils.isEmpty(systolic))) {
            systolicText.setText(systolic);
        } else {
            systolic = "0";
            systolicText.setText("0");
        }

        HealthData.systolic = systolic;

        if ((diastolic != null) && (!StringUtils.isEmpty(diastolic))) {
            diastoleText.setText(diastolic);
        } else {
            diastolic = "0";
            diastoleText.setText("0");
        }

        HealthData.diastolic = diastolic;

        // The health score comes from the stored HRV value; the marker and label are shown only
        // when systolic is not "0" and the score is above 0.
        int healthScore = deviceSettings.getHrv();
        if(!systolic.equals("0") && healthScore > 0)
        {
            // Bands: below 70 is "sub", 70 to 89 is "good", 90 and above is "optimal", with
            // segment edges at 0, 70, 90 and 100.
            moveIndicator(thumbImage, thumbLayout, healthScore, 0, 70, 90, 100);
            if(healthScore < 70)
            {
                healthIndexText.setText(context.getString(R.string.health_index_sub));
            }
            else if(healthScore >= 70 && healthScore < 90)
            {
                healthIndexText.setText(context.getString(R.string.health_index_good));
            }
            else if(healthScore >= 90)
            {
                healthIndexText.setText(context.getString(R.string.health_index_optimal));
            }
        }else
        {
            // Without a reading the label shows the sleep_gang placeholder string and the marker
            // is not moved.
            healthIndexText.setText(context.getString(R.string.sleep_gang));
        }
    }


    /**
     * Splits colorBlock's width into three equal segments and maps the value linearly within its
     * band. With a width of 300, 80 falls in the middle band: (100 × 10) / 20 = 50, plus 100,
     * gives a left margin of 150. Before layout getWidth returns 0, so the margin is 0.
     */
    public static void moveIndicator(View indicatorRect, View colorBlock, int value,
                                     int low, int mid, int high, int top) {
        float bgWidth = colorBlock.getWidth(); //colorblock的总宽度
        float bgOneWidth = bgWidth / 3.0f; //三个 colorblock 的宽度
        int location = 0;
        float tempValue = 0;

        System.out.println("健康值 = " + "bgWidth = " + bgWidth);
        System.out.println("健康值 = " + "bgOneWidth = " + bgOneWidth);
        if (value < mid) { //第一个色块 下
            tempValue = value;
            location = (int) ((bgOneWidth * tempValue) / (mid - low));
            System.out.println("健康值 = " + "0-70 = location = " + location);
        } else if (value >= mid && value < high) {//第二个色块
            tempValue = value - mid;
            location = (int) ((bgOneWidth * tempValue) / (high - mid)) + (int) bgOneWidth;
            System.out.println("健康值 = " + "70-90 = location = " + location);
        } else {//第三个色块
            tempValue = value - high;
            location = (int) ((bgOneWidth * tempValue) / (top - high)) + (int) (bgOneWidth) + (int) (bgOneWidth);
            System.out.println("健康值 = " + "90-100 = location = " + location);
        }


        //为视图添加 marginLeft 属性
        ViewGroup.MarginLayoutParams params = null;
        // The margin is set only when the layout params support margins; otherwise the marker
        // stays where it is.
        if (indicatorRect.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams) indicatorRect.getLayoutParams();
            params.setMargins(location, 0, 0, 0);
            indicatorRect.requestLayout();
        }
    }

    /*
  * 更新心率的相关值
  * */
    public void updateHeartRate(String unSyncedHeart, String status) {
        // Scans from the end and shows the last entry that is not "0": "0,72,75,0" shows 75. If
        // every entry is "0" the text stays unchanged.
        System.out.println("刷新心率 = " + "status = " + status);
        if ((unSyncedHeart != null) && (!StringUtils.isEmpty(unSyncedHeart))) {
            // bandStatus is updated only when a non-empty series arrives.
            bandStatus = status;
            String[] heartRates = unSyncedHeart.split(",");
            if(!StringUtils.isEmpty(unSyncedHeart)){
                for(int i = heartRates.length - 1;i >= 0;i--){
                    if(!"0".equals(heartRates[i])){
                        heartRateText.setText(heartRates[i]);
                        break;
                    }
                }
            }
        } else {
            heartRateText.setText("0");
        }
    }

    /**
     * Cancel exits the app when updateMode is "1" and otherwise only closes the dialog. OK starts
     * the download only when external storage is mounted. Any other id exits the app.
     */
    class UpdateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_update_cancle:
                    if ("1".equals(updateMode)) { //强制升级
                        //强制升级时，取消之后退出App
                        appManager.exitApp();
                    } else {
                        //取消升级
                        updateDialog.dismiss();
                    }
                    break;
                case R.id.btn_updata_ok:
                    //升级 执行下载升级
                    updateDialog.dismiss();
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        downloadUpdate(downloadUrl);
                    } else
                        Toast.makeText(context, R.string.sd_card, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    appManager.exitApp();
                    break;
            }
        }
    }

    // 柱状图数据
    private ArrayList<BarEntry> chartEntries;

    /**
     * X labels run from "1" to count; each bar's value is the matching element of stepData parsed
     * as a float.
     */
    private BarData buildChartData(int count) {
        ArrayList<String> xValues = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            // x轴显示的数据，这里默认使用numbers表示
            xValues.add((i + 1) + "");
        }

        //对应数据
        chartEntries = new ArrayList<BarEntry>();

        for (int i = 0; i < count; i++) {
            // y轴的数据
            float barValue = Float.parseFloat(stepData.split(",")[i]);
            chartEntries.add(new BarEntry(barValue, i));
        }

        //显示颜色
        BarDataSet barDataSet = new BarDataSet(chartEntries, "");
        // Bars take half of each slot, leaving 50% as gap.
        barDataSet.setBarSpacePercent(50f);

        // White bars with value text and highlighting turned off, so taps do not mark a bar.
        barDataSet.setColor(Color.parseColor("#FFFFFF"));

        barDataSet.setDrawValues(false);
        barDataSet.setHighlightEnabled(false);

        barDataSet.setHighLightColor(Color.parseColor("#ffffff"));

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(barDataSet);
        return new BarData(xValues, dataSets);
    }


    /**
     * Turns off every chart decoration: all grid lines, both y axes, x labels and the legend.
     * Zooming is disabled, dragging stays on, and the data is set before the axes are set up.
     */
    private void styleChart(BarChart barChart, BarData barData) {

        //无边框
        barChart.setDrawBorders(false);
        // 不显示数字的说明
        barChart.setDescription("");
        barChart.setNoDataTextDescription("");
        // 是否绘制网格背景
        barChart.setDrawGridBackground(true);
        //设置网格背景颜色
        barChart.setGridBackgroundColor(0x00000000);
        //支持手势，默认为true
        barChart.setTouchEnabled(true);
        // 是否可以拖动
        barChart.setDragEnabled(true);
        // 是否可以缩放
        barChart.setScaleEnabled(false);
        //设置y轴无法缩放
        barChart.setScaleYEnabled(false);
        //设置双击屏幕后是否变为原大小，默认开启
        barChart.setDoubleTapToZoomEnabled(false);
        //设置系统默认缩放，默认关闭
        barChart.setPinchZoom(false);
        //设置背景颜色
        barChart.setBackgroundColor(0x00000000);
        //柱状图范围，默认为false
        barChart.setDrawBarShadow(false);

        barChart.setExtraOffsets(1f, 1f, 1f, 1f);
        barChart.setData(barData);

        XAxis xAxis = barChart.getXAxis();
        //  x轴的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(false);
        //   x轴的颜色
        xAxis.setAxisLineColor(0);
        xAxis.setAxisLineWidth(1f);

        //   显示图例
        Legend mLegend = barChart.getLegend();
        mLegend.setForm(Legend.LegendForm.SQUARE);
        mLegend.setFormSize(6f);
        mLegend.setTextColor(Color.BLACK);
        //  不显示图例
        mLegend.setEnabled(false);

        YAxis mAxisLeft = barChart.getAxisLeft();
        mAxisLeft.setDrawGridLines(false);
        barChart.getAxisRight().setDrawGridLines(false);
        XAxis xAxis1 = barChart.getXAxis();
        xAxis1.setDrawGridLines(false);
        mAxisLeft.setEnabled(false);

        YAxis mAxisRight = barChart.getAxisRight();

        mAxisRight.setEnabled(false);

        // 显示动画
        barChart.animateY(2500);
    }


}

/*
 * Shows the user's latest heart rate, blood pressure, report text and HRV, and opens the
 * calibration, measurement and history screens. onCreate wires the views, then loadUserData reads
 * the stored uid and posts a getHealthData request whose callback receives this activity.
 * saveResult turns a server response into a MeasureResult, stores it in the shared static
 * HealthData and redraws through refreshUi. refreshUi also runs on every onResume, so values
 * updated in HealthData while another screen was open appear on return. The calibration and
 * measurement buttons open their screens only when BleService reports a connected band and a
 * finished offline sync.
 */
package com.melrenia.agptek.healthy;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.agptek.R;
import com.melrenia.agptek.cache.HealthData;
import com.melrenia.agptek.dialog.LoadingDialog;
import com.melrenia.agptek.model.MeasureResult;
import com.melrenia.agptek.net.ApiConstants;
import com.melrenia.agptek.net.HttpClient;
import com.melrenia.agptek.settings.DeviceSettings;
import com.melrenia.agptek.healthy.blood.BloodHistoryActivity;
import com.melrenia.agptek.healthy.heart.HeartHistoryActivity;
import com.melrenia.agptek.table.DistanceFormatter;
import com.melrenia.agptek.table.FontUtils;
import com.melrenia.agptek.home.MeasureFragment;
import com.melrenia.agptek.table.LocationUtils;
import com.melrenia.agptek.table.PrefUtils;
import com.melrenia.agptek.service.BleService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Healthy page.
 */
public class HealthyActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "HealthyFragment";

    /**
     * Extra key under which the uid is passed to the heart and blood history screens.
     */
    public static final String UID_EXTRA = "HealthyUID";

    /**
     * Rebuilt on every fetchHealthData call.
     */
    private JSONObject requestJson;

    private JSONObject cachedJson = null;

    private String uid;

    private String username;

    private String height;

    private String weight;

    private DeviceSettings settings;

    private Context context;

    private LoadingDialog loadingDialog;

    private TextView heartText, systolicText, diastoleText, presentationText,
            hrvText;

    private Button measureButton, jiaozhunButton;

    private TextView titleText;

    private int storedValue;

    private ImageView thumbImage;

    private LinearLayout thumbLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_healthy);
        initViews();
        loadUserData();
    }


    void initViews() {
        // context must be set first, because settings, the typefaces and loadUserData all use it.
        // That is why onCreate calls initViews before loadUserData.
        context = this;
        settings = new DeviceSettings(context);
        heartText = (TextView) findViewById(R.id.tv_healthy_heart);
        systolicText = (TextView) findViewById(R.id.tv_healthy_systolic);
        diastoleText = (TextView) findViewById(R.id.tv_healthy_diastole);
        presentationText = (TextView) findViewById(R.id.tv_healthy_presentation);
        hrvText = (TextView) findViewById(R.id.hrv_health_value);
        findViewById(R.id.healthy_heart_intent).setOnClickListener(this);
        findViewById(R.id.healthy_blood_intent).setOnClickListener(this);
        findViewById(R.id.healthy_presentation_intent).setOnClickListener(this);
        titleText=(TextView) findViewById(R.id.public_main_head_title);
        titleText.setText(getString(R.string.healthdy_title));
        jiaozhunButton = (Button) findViewById(R.id.btn_healthy_jiaozhun);
        jiaozhunButton.setOnClickListener(this);
        measureButton = (Button) findViewById(R.id.btn_healthy_measure);
        measureButton.setOnClickListener(this);
        thumbImage = (ImageView) findViewById(R.id.clocrview_thumb);
        thumbLayout = (LinearLayout) findViewById(R.id.clocrview_lin);
        heartText.setTypeface(FontUtils.getTypeface(context));
        systolicText.setTypeface(FontUtils.getTypeface(context));
        diastoleText.setTypeface(FontUtils.getTypeface(context));
        hrvText.setTypeface(FontUtils.getTypeface(context));
       findViewById(R.id.lin_health_hrv_index).setOnClickListener(this);
        findViewById(R.id.lin_back).setOnClickListener(this);
    }
    public void loadUserData() {
        loadingDialog = new LoadingDialog(context);
        // When no uid is stored, this is the empty string, and that is what gets sent as c_uid.
        uid =  PrefUtils.getString(context, "uid", "");
        username = PrefUtils.getString(context,"username", "");
        fetchHealthData();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_healthy_jiaozhun:
                // Both calibration and measurement require a connected band and a
                // finished offline sync. Otherwise only a toast is shown.
                if (BleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                    // Calibration also waits for the static sync flag, so it cannot start during
                    // an offline data sync.
                    if(BleService.syncFinished){
                        startActivity(new Intent(context, EcgJiaozhun.class));
                    }else{
                        Toast.makeText(context, getString(R.string.synchronizing_offline_data), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, getString(R.string.no_connection_notification), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_healthy_measure:
                if (BleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                    if(BleService.syncFinished) {
                        Intent intent = new Intent();
                        intent.setClass(context, EcgMeasure.class);
                        // "health" is not "jiaozhun", so EcgMeasure opens in measurement mode with
                        // the blood pressure row shown.
                        intent.putExtra("measure_type", "health");
                        startActivity(intent);
                    }else{
                        Toast.makeText(context, getString(R.string.synchronizing_offline_data), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, getString(R.string.no_connection_notification),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.lin_back:
           finish();
                break;
            case R.id.healthy_heart_intent: {
                Intent intent = new Intent(context,HeartHistoryActivity.class);
                // Each history screen receives the uid under UID_EXTRA.
                intent.putExtra(HealthyActivity.UID_EXTRA, uid);
                startActivity(intent);
                break;
            }
            case R.id.healthy_blood_intent: {

                Intent intent = new Intent(context,BloodHistoryActivity.class);
                intent.putExtra(HealthyActivity.UID_EXTRA, uid);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }


   /**
    * 检测心电图最后一个结果
    */
    void fetchHealthData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("c_uid", uid);
        // Unlike the upload in EcgMeasure, "data" here is the object's own string with no list
        // around it. Example: uid "u1" gives data {"c_uid":"u1"}.
        JSONObject requestJSON = new JSONObject(map);
        requestJson = new JSONObject();
        try {
            requestJson.put("c","ctl000016");
            requestJson.put("m", "getHealthData");
            requestJson.put("data", requestJSON.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("测试数据数据  = "+requestJson.toString());
        // Tagged "HealthyFragment". The callback gets this activity along with the loading and
        // error options.
        HttpClient.post(context,DistanceFormatter.SERVER_URL, "HealthyFragment", requestJson,
                new HealthDataFetchCallback(this, context, ApiConstants.LOADING_OPTION, ApiConstants.ERROR_OPTION));

    }


    void refreshUi() {
        heartText.setText(HealthData.heart);
        systolicText.setText(HealthData.systolic);
        diastoleText.setText(HealthData.diastolic);
        presentationText.setText(LocationUtils.getReportText(context, HealthData.report));
        weight=  PrefUtils.getString(context, "weight", "");
        height=  PrefUtils.getString(context, "height", "");
        storedValue=settings.getStoredValue();
        // HealthData.heart must hold an integer string here, because Integer.valueOf throws on any
        // other text.
        int heartrate=Integer.valueOf(HealthData.heart);
        // HRV is shown and the indicator moved only when both the heart rate and the stored HRV
        // are above zero. Otherwise hrvText keeps whatever it showed before.
        if (heartrate>0) {
            int hrv=settings.getHrv();
            if (hrv>0) {
                hrvText.setText(String.valueOf(hrv));
                MeasureFragment.moveIndicator(thumbImage, thumbLayout, hrv, 0, 70, 90, 100);
            }
        }
        // Until a calibration has set a nonzero state, the measure button stays disabled and drawn
        // in its disabled style.
        if (settings.getCalibrationState() == 0) {
            measureButton.setEnabled(false);
            measureButton.setTextColor(getResources().getColor(R.color.my_button5_color3));
            measureButton.setBackgroundResource(R.drawable.my_button5_bg_no_enable);
        } else {
            measureButton.setEnabled(true);
            measureButton.setTextColor(getResources().getColor(R.color.my_button5_color1));
            measureButton.setBackgroundResource(R.drawable.my_button5_selector);
        }
    }

    /**
     * 保存测量结果信息
     */
    final void saveResult(JSONObject response) {
        MeasureResult result = MeasureResult.fromJson(response);
        // When the response cannot be turned into a result, HealthData and the screen are left
        // unchanged.
        if (result != null) {
            HealthData.update(result);
            refreshUi();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        System.out.println("触发001");
        // Runs on every resume, so values changed in HealthData or settings while another screen
        // was open are shown again.
        refreshUi();
        super.onResume();
    }

    /**
     * 心电图
     * @param json
     */
    private void parseResult(JSONObject json) {
        MeasureResult result = MeasureResult.fromJson(json);
    }
}

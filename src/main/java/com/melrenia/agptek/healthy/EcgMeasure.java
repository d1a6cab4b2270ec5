/*
 * Runs a timed heart and blood-pressure measurement, or a calibration run, against a band reached
 * through a bound BleService. onCreate looks up the views, registers a receiver for heart
 * broadcasts and reads the "measure_type" extra to choose calibration or measurement mode. The
 * start button toggles between the two states. startMeasure asks the service to start ECG, clears
 * the run data and sends what=1 to tickHandler. stopMeasure sends what=0, marks the run finished
 * and resets the countdown to 30. Results go to the server through HttpClient, and the callback
 * and dialog listener classes each receive this activity.
 */
package com.melrenia.agptek.healthy;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.agptek.R;
import com.melrenia.agptek.cache.HealthData;
import com.melrenia.agptek.model.MeasureResult;
import com.melrenia.agptek.net.ApiConstants;
import com.melrenia.agptek.net.HttpClient;
import com.melrenia.agptek.settings.DeviceSettings;
import com.melrenia.agptek.table.DateUtils;
import com.melrenia.agptek.table.DistanceFormatter;
import com.melrenia.agptek.table.PrefUtils;
import com.melrenia.agptek.service.BleService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EcgMeasure extends Activity implements View.OnClickListener{
	private static final String TAG = "EcgMeasure";
	TextView  countdownText;
	private Button startButton;
	private JSONObject calibrationRequest,uploadRequest;
	private Handler handler;
	BleService bleService;
    private LinearLayout bloodPressureLayout; 
	TextView  systolicText,diastolicText,heartTestText;
	int storedValue;
	String weight,height;
	ArrayList<Integer> heartRates;
	public static final int MEASURE_DURATION = 18;
	int elapsed = 0;
	/**
	 * These defaults are replaced in findViews by the thresholds stored in DeviceSettings.
	 */
	int minHeart = 70;
	int maxHeart = 120;
	private int minDiastolic = 70;
	private TextView titleText;
	private CardView headCard ;
	DeviceSettings settings;
	PowerManager.WakeLock wakeLock = null;
	/**
	 * Set by loadUserInfo from the launch extra; finishCalibration acts only while this is true.
	 */
	boolean calibrating = false;
	Animation pulseAnim;
	/**
	 * Zero means no click has been recorded yet, so the first click is never ignored.
	 */
	long lastClickTime = 0;
	String uid;
	ImageView heartImage;
	private LinearLayout tipLayout;
	/**
	 * Set false by startMeasure and true by stopMeasure.
	 */
	boolean finished = false;
	int countdown = 30;
	/**
	 * Kept in a field so onDestroy passes the same connection object to unbindService that
	 * bindService received.
	 */
	private final ServiceConnection serviceConnection = new EcgServiceConnection(this);
	/**
	 * Result of bindService. onDestroy unbinds only when this is true.
	 */
	private boolean serviceBound;
	private void bindBleService() {
		// onResume calls this on every resume, so binding is skipped once the service reference is
		// set.
		if (bleService == null) {
			Intent bindIntent = new Intent(this, BleService.class);
			serviceBound = bindService(bindIntent, serviceConnection,Context.BIND_AUTO_CREATE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A new screen-bright lock is made on each resume and released in onPause, so acquire and
        // release stay paired.
        wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE),TAG);
        wakeLock.acquire();
		bindBleService();
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock != null) {
			wakeLock.release();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static measuring flag before the run and the handlers are torn down.
		BleService.ecgMeasuring = false;
		stopMeasure();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (tickHandler != null) {
        	tickHandler.removeCallbacksAndMessages(null);
        }
		if (bleService != null) {
			bleService.stopEcg();
		}
		// Bound even when the service has not connected yet.
		if (serviceBound) {
			unbindService(serviceConnection);
		}
		// Pairs with the registration made in onCreate through registerHeartReceiver.
		unregisterReceiver(bleReceiver);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecg_measure);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //设置屏幕不灭
    	handler = new Handler();
    	settings = new DeviceSettings(this);
    	heartRates = new ArrayList<Integer>();
    	// Must follow the creation of settings, because findViews reads thresholds from it. Must
    	// precede loadUserInfo, which uses bloodPressureLayout, titleText and the health text
    	// views.
    	findViews();
    	registerHeartReceiver();
        loadUserInfo();
        weight=  PrefUtils.getString(this, "weight", "");
        height=  PrefUtils.getString(this, "height", "");
        storedValue = settings.getStoredValue();
	}
	void loadUserInfo() {
		uid = PrefUtils.getString(this, "uid", "");
		showUserStats();
        try {
            Intent intent=getIntent();
            // When the intent has no extras, getExtras() returns null and the exception is caught,
            // so the layout keeps its default state. "jiaozhun" selects calibration and hides the
            // blood pressure row. Any other non-null value, such as "health" from HealthyActivity,
            // selects measurement.
            if (intent.getExtras().getString("measure_type")!=null) {
                if (intent.getExtras().getString("measure_type").equals("jiaozhun")) {
                    calibrating = true;
                    bloodPressureLayout.setVisibility(View.GONE);
                    titleText.setText(getString(R.string.jiaozhun_title));
                }else {
                    calibrating = false;
                    bloodPressureLayout.setVisibility(View.VISIBLE);
                    titleText.setText(getString(R.string.measure_title));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
	}
	void showUserStats() {
		  // Shows the cached values last stored in HealthData before any new measurement.
		  heartTestText.setText(HealthData.heart);
		  systolicText.setText(HealthData.systolic);
		  diastolicText.setText(HealthData.diastolic);
	}

	private void findViews() {
        heartImage=(ImageView) findViewById(R.id.my_hear_img);
        bloodPressureLayout = (LinearLayout) findViewById(R.id.measure_xueya_lin);
		systolicText = (TextView) findViewById(R.id.heart_par1);
		diastolicText = (TextView) findViewById(R.id.heart_par2);
		startButton = (Button) findViewById(R.id.start_ecg);
		startButton.setOnClickListener(this);
		findViewById(R.id.start_ecg).setOnClickListener(this);
		heartTestText = (TextView) findViewById(R.id.heart_test);
	    countdownText = (TextView) findViewById(R.id.measure_count_down_number);
	    findViewById(R.id.public_head_back).setOnClickListener(this);
		titleText= (TextView) findViewById(R.id.public_head_title);
		minHeart = settings.getMinHeart();
		maxHeart = settings.getMaxHeart();
		minDiastolic = settings.getMinDiastolic();
        tipLayout = (LinearLayout) findViewById(R.id.public_tishi);
        tipLayout.setOnClickListener(this);
		pulseAnim= AnimationUtils.loadAnimation(this,R.anim.my_a);
		headCard = (CardView) findViewById(R.id.include_head);
		// View elevation exists only from API 21, so older devices keep the card's default look.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			headCard.setElevation(0f);
		}
	}

	/**
	 * Records click time and returns true for a click within 1000 ms of the last recorded one,
	 * which onClick then ignores. lastClickTime only moves forward when more than 1000 ms have
	 * passed since the last recorded click; the first call just stores the time.
	 */
	boolean debounceClick() {
		if (lastClickTime == 0) {
			lastClickTime = new Date().getTime();
		} else {
			long now = new Date().getTime();
			// Example: a first click at t stores t. A click at t+600 returns true and leaves t in
			// place. A click at t+1500 stores t+1500 and returns false.
			if (now - lastClickTime <= 1*1000) {
				return true;
			}
			lastClickTime = now;
		}
		return false;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.start_ecg:
			if (debounceClick()) break;
			// The button label carries the state: the measure_start text means idle, and any other
			// text means a run is in progress.
			String startString = startButton.getText().toString().trim();
			if (startString.equals(getString(R.string.measure_start))) {
                // HealthyActivity applies the same connected test before opening this screen.
                if (bleService != null && BleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
					startMeasure();
				}else{
                    Toast.makeText(this,getString(R.string.no_connection_notification),Toast.LENGTH_SHORT).show();
                }
				
			} else {
				stopMeasure();
				if (bleService != null) {
					bleService.stopEcg();
			        // The static flag is cleared only when a service reference exists.
			        BleService.ecgMeasuring=false;
				}else{
					System.out.println("心电测试002");
				}
			}
			break;
		case R.id.public_head_back:
			finish();
			break;
		case R.id.public_tishi:
            showPromptDialog();
			break;
		default:
			break;
		}
	}
	
	private void registerHeartReceiver() {
		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction("TAG_SEND_HEART_ACTION");
		// The high priority puts this receiver ahead of lower-priority receivers for ordered
		// broadcasts of this action.
		commandFilter.setPriority(1000);
		registerReceiver(bleReceiver, commandFilter);
	}
	private BroadcastReceiver bleReceiver = new EcgHeartReceiver(this);
	
	private void startMeasure() {
		startButton.setText(getString(R.string.measure_stop));
	 if (bleService != null) {
			bleService.startEcg();
		}
		// Each run starts from zero elapsed ticks and an empty list of heart samples.
		elapsed=0;
		heartRates.clear();
		// what=1 starts the countdown handling, and stopMeasure sends what=0.
		tickHandler.sendEmptyMessage(1);
		finished = false;
	}
	
	Handler tickHandler = new EcgCountdownHandler(this);
	/**
	 * 上传测量的心电结果给服务器
	 */
	final void uploadMeasurement(MeasureResult result) {
		String heart= result.getHeart(); 
		// A heart value of "0" means there is nothing to upload, so the method returns before
		// building the request.
		if (heart.equals("0")) {//心跳为零不上传
			return;
		}
		uploadRequest = new JSONObject();
		Map<String, String> map = new HashMap<String, String>();
		map.put("c_uid", result.getUid());//测量uid
		map.put("c_heart", result.getHeart());//上传测量心率
		map.put("c_diastolic", result.getDiastolic());//上传测量的舒张压
		map.put("c_systolic", result.getSystolic());//上传测量的收缩压
		map.put("c_ecg_report", result.getEcgReport());  //特征值
		map.put("c_date",  DateUtils.getCurrentDate());//测量时间
		map.put("c_ecg_raw_data", "");//原始波形ecg
		map.put("c_ppg_raw_data", "");//原始波形ppg
		JSONObject requestJSON = new JSONObject(map);
		System.out.println("测试数据数据  = "+requestJSON.toString());
		List<String> list=new ArrayList<String>();
		 list.add(requestJSON.toString());
		try {
			uploadRequest.put("c","ctl000016");
			uploadRequest.put("m", "postHealthData");
			uploadRequest.put("data", list.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
         System.out.println("测试数据数据  = "+uploadRequest.toString());
		 String str1 = null,str2 = null,str3 = null,str4 = null,str5 = null;
		try {
	
			 str1 = uploadRequest.getString("c");
			 str2 = uploadRequest.getString("m");
			 str3 = uploadRequest.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		System.out.println("str1  = "+str1);
		System.out.println("str2  = "+str2);
		System.out.println("str3  = "+str3);
		System.out.println("str4  = "+str4);
		System.out.println("str5  = "+str5);


		// The upload is tagged "EcgMeasure", and the callback receives this activity for its
		// follow-up work.
		HttpClient.post(this,DistanceFormatter.SERVER_URL, "EcgMeasure", uploadRequest,
		  new HealthDataUploadCallback(this, this, ApiConstants.LOADING_OPTION, ApiConstants.ERROR_OPTION));
	}
	/**
	 * 上传校准值
	 */
	final void uploadCalibration(String uid, int heart, int systolic, int diastolic) {
		// The request is built as text and parsed by org.json, which accepts unquoted keys.
		// Example: uid "u1" with values 75, 120 and 80 gives
		// {c:"ctl000001",m:"uU",data:{c_uid:"u1",c_calibration_heart:"75",c_calibration_systolic:"120",c_calibration_diastolic:"80"}}.
		String strHeartData = "{c:\"ctl000001\",m:\"uU\",data:{c_uid:\""+uid+"\",c_calibration_heart:\""+String.valueOf(heart)+"\",c_calibration_systolic:\""+String.valueOf(systolic)+"\",c_calibration_diastolic:\""+String.valueOf(diastolic)+"\"}}";
		try {
			calibrationRequest = new JSONObject(strHeartData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(this,DistanceFormatter.SERVER_URL, strHeartData, calibrationRequest,
		  new CalibrationUploadCallback(this, this, ApiConstants.LOADING_OPTION, ApiConstants.ERROR_OPTION));
	}
	final void stopMeasure() {
	
		startButton.setText(getString(R.string.measure_start));
		// what=0 is the stop message for tickHandler, matching what=1 in startMeasure.
		tickHandler.sendEmptyMessage(0);
		finished = true;
		countdown = 30;
		countdownText.setText(String.valueOf(countdown));
	}

	void finishCalibration() {
		if(calibrating) {
			// State 1 is what HealthyActivity.refreshUi checks (any nonzero value) to enable its
			// measure button.
			settings.setCalibrationState(1);
			Toast.makeText(this, getString(R.string.jiaozhun_toast), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * 温馨提示
	 */
	void showPromptDialog() {
		String message = getString(R.string.healthy_prompt);
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.healthy_prompt_title))
				.setMessage(message)
				.setPositiveButton(getString(R.string.dialog_yes), new PromptConfirmListener(this))
				.setNegativeButton(getString(R.string.healthy_prompt_no_appera), new PromptCancelListener(this))
				.show();
	}
	/**
	 * Example: heart 72, systolic 118 and diastolic 76 give the heart label with " : 72", a line
	 * break, then the blood pressure label with " : 118/76".
	 */
	void showResultDialog(final MeasureResult result) {
		String message = getString(R.string.heart) + " : " + result.getHeart() + "\n"
				+ getString(R.string.blood_pressure) + " : " + result.getSystolic()+ "/"+ result.getDiastolic();
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_measurement_result))
				.setMessage(message)
				.setPositiveButton(getString(R.string.dialog_yes), new ResultConfirmListener(this))
				.setNegativeButton(getString(R.string.dialog_no), new ResultCancelListener(this))
				.show();
	}
	/**
	 * Has only a confirm button, unlike the result dialog, which also has a cancel button.
	 */
	void showMessageDialog(String message) {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_measurement_result))
				.setMessage(message)
				.setPositiveButton(getString(R.string.dialog_yes), new MessageConfirmListener(this))
				.show();
	}
}

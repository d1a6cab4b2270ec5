/*
 * Shows a run as a track on a map with time, pace, steps, calories, distance and date. onCreate
 * binds views, prepares the line style and the map, then loadData reads the intent in one of two
 * modes: with "IntentIsSport" set it shows a stored record whose distance is in km and whose
 * points come as a "lng,lat;..." string. Without it, it takes a live LatLng list and a distance in
 * metres, derives steps and calories, stamps the current date and saves a new record unless the
 * activity is being recreated. Any points are then drawn as a line with start and end markers and
 * the camera fitted to them.
 */
package com.melrenia.agptek.sport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.melrenia.agptek.R;
import com.melrenia.agptek.bean.GpsSportRecord;
import com.melrenia.agptek.db.RecordDatabase;
import com.melrenia.agptek.settings.AppSettings;
import com.melrenia.agptek.table.ActivityHelper;
import com.melrenia.agptek.table.DateUtils;
import com.melrenia.agptek.table.DistanceFormatter;
import com.melrenia.agptek.table.PrefUtils;

import java.util.ArrayList;

/**
 * 运动轨迹查看界面
 */
public class LocusActivity extends Activity implements View.OnClickListener {
    /**
     * The activity itself, used for settings, preferences and the database.
     */
    Context context;

    private AppSettings appSettings;
    private ActivityHelper activityHelper;
    private MapView mapView;
    private AMap aMap;
    /**
     * Replaced in loadData; in live mode it is the list taken straight from the intent.
     */
    private ArrayList<LatLng> pointList;
    /**
     * Built by initPolyline before loadData adds the points, so it must run first.
     */
    private PolylineOptions polylineOptions;
    private Marker startMarker;//起点
    private Marker endMarker;//终点
    private TextView titleView;
    private LinearLayout shareButton;

    private TextView timeView;
    private TextView speedView;
    private TextView stepView;
    private TextView calorieView;
    private TextView distanceView;
    private TextView heatView;
    private TextView dateView;

    //步数
    private int stepCount = 0;
    //卡路里
    private int calories = 0;
    //距离
    private double sportDistance = 0;
    /**
     * Kilometres in stored mode and metres in live mode; every use divides accordingly.
     */
    private String distanceText;
    private String timeText;
    private String speedText;
    /**
     * Pairs "lng,lat" joined by ';', the same layout saveRecord writes.
     */
    private String pointDataText;

    private String userId;
    private String dateText;
    private String sportFlag = "";
    /**
     * Set before loadData so a recreated screen does not insert the same run a second time.
     */
    private boolean restored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locus);
        context = this;
        appSettings = new AppSettings(context);
        activityHelper = ActivityHelper.getInstance();
        activityHelper.addActivity(this);
        mapView = (MapView) findViewById(R.id.loucs_map);
        // The map view gets the saved bundle before initMap uses its map.
        mapView.onCreate(savedInstanceState);
        initViews();
        initPolyline();
        initMap();
        restored = savedInstanceState != null;
        // Runs after initPolyline and initMap because it draws with both.
        loadData();
    }

    void initViews() {
        findViewById(R.id.public_head_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.sport_locus));

        shareButton = (LinearLayout) findViewById(R.id.public_share);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.VISIBLE);

        shareView = (RelativeLayout) findViewById(R.id.locus_share_view);

        timeView = (TextView) findViewById(R.id.loucs_time);
        speedView = (TextView) findViewById(R.id.loucs_peisu);
        stepView = (TextView) findViewById(R.id.loucs_step);
        calorieView = (TextView) findViewById(R.id.loucs_kal);
        distanceView = (TextView) findViewById(R.id.loucs_distance);
        heatView = (TextView) findViewById(R.id.loucs_heat);
        dateView = (TextView) findViewById(R.id.locus_date);
    }

    void loadData() {
        userId = PrefUtils.getString(context, "uid", "");

        // A missing extra gives an empty string, which selects live mode.
        sportFlag = getIntent().hasExtra("IntentIsSport") ? getIntent().getStringExtra("IntentIsSport") : "";

        //轨迹点数据
        pointList = new ArrayList<LatLng>();

        // Stored mode: the step and calorie extras must be integer strings, as Integer.parseInt
        // throws on anything else.
        if (!sportFlag.equals("")) {

            //距离
            distanceText = getIntent().getStringExtra("IntentSportDistance");

            //步数
            stepCount = Integer.parseInt(getIntent().getStringExtra("IntentSportStep"));
            //卡路里
            calories = Integer.parseInt(getIntent().getStringExtra("IntentSportCalory"));
            speedText = getIntent().getStringExtra("IntentSportSpeed");
            //时间
            timeText = getIntent().getStringExtra("IntentSportTime");
            dateText = getIntent().getStringExtra("IntentSportDate");
            pointDataText = getIntent().getStringExtra("IntentSportPointDate");


            System.out.println("空指针1 = date = " + dateText);
            System.out.println("空指针1 = sport_time = " + timeText);

            System.out.println("空指针1 = sport_speed = " + speedText);

            System.out.println("空指针1 = sport_distance = " + distanceText);


            //时间
            timeView.setText(String.valueOf(timeText));
            // 配速
            speedView.setText(String.valueOf(speedText));
            //步数
            stepView.setText(String.valueOf(stepCount));
//        消耗卡路里
            calorieView.setText(String.valueOf(calories));
            //距离
            if (appSettings.getDistanceUnit() == 1) {
//       公里
                distanceView.setText(DistanceFormatter.format(2, Float.valueOf(distanceText)));
            } else {
//       英里
                distanceView.setText(DistanceFormatter.format(2, Float.valueOf(distanceText) / 1.61f));
            }
            //日期
            dateView.setText(dateText);


            pointList = new ArrayList<LatLng>();
            if (!TextUtils.isEmpty(pointDataText)) {
                String[] str = pointDataText.split(";");
                for (int i = 0; i < str.length; i++) {
                    // Index 1 is latitude and index 0 longitude, because LatLng takes latitude
                    // first; "116.3,39.9;116.4,39.95" gives points (39.9, 116.3) and (39.95,
                    // 116.4).
                    LatLng latLng = new LatLng(Float.parseFloat(str[i].split(",")[1]), Float.parseFloat(str[i].split(",")[0]));
                    pointList.add(latLng);
                }
            }

        } else {

            // Live mode: the points arrive as a parcelable list and the distance as metres.
            pointList = getIntent().getParcelableArrayListExtra("IntentSportlatLngList");
            distanceText = getIntent().getStringExtra("IntentSportDistance");
            timeText = getIntent().getStringExtra("IntentSportTime");
            speedText = getIntent().getStringExtra("IntentSportSpeed");


            System.out.println("空指针2 = date = " + dateText);
            System.out.println("空指针2 = sport_distance = " + distanceText);

            System.out.println("空指针2 = sport_time = " + timeText);

            System.out.println("空指针2 = sport_speed = " + speedText);

            System.out.println("空指针2 = sport_distance = " + distanceText);

            sportDistance = Float.parseFloat(distanceText);

            // Steps assume 0.4 m per step and calories scale steps by a fixed product; 2000 m
            // gives 5000 steps and (int)(65*1.036*170*0.32*5000*0.00001) = (int)183.16 = 183
            // calories.
            System.out.println("空指针2 = sportDistance = " + sportDistance);
//       步数
            stepCount = (int) (sportDistance / 0.4f);
//       消耗卡路里
            calories = (int) (65 * 1.036 * 170 * 0.32 * stepCount * 0.00001);
            timeView.setText(String.valueOf(timeText));
            // 配速
            speedView.setText(String.valueOf(speedText));
            //步数
            stepView.setText(String.valueOf(stepCount));
//        消耗卡路里
            calorieView.setText(String.valueOf(calories));
            //距离
            if (appSettings.getDistanceUnit() == 1) {
//       公里
                distanceView.setText(DistanceFormatter.format(2, (Float.valueOf(distanceText) / 1000f)));
            } else {
//       英里
                distanceView.setText(DistanceFormatter.format(2, (Float.valueOf(distanceText) / 1000f) / 1.61f));
            }
            //日期
            dateText = DateUtils.getCurrentDate();
            // The current date is both shown and stored as the record's time.
            dateView.setText(dateText);
            //保存运动数据 (once: a recreated screen has saved it already)
            if (!restored) saveRecord();
        }


        //缩放并移动到地图起点位置
        if (!pointList.isEmpty()) {
            // First centres on the start at zoom 16; the bounds move below then replaces this
            // view.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(pointList.get(0)));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

            //添加轨迹
            polylineOptions.addAll(pointList);
            aMap.addPolyline(polylineOptions);
            //调整视野
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (LatLng mLatLng : pointList) {
                builder.include(mLatLng);
            }
            LatLngBounds latLngBounds = builder.build();
            // Fits every point with 50 dp padding on three sides and 130 dp on the fourth.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, dpToPx(50), dpToPx(50), dpToPx(50), dpToPx(130)));
            //添加起点和终点marker
            startMarker = aMap.addMarker(new MarkerOptions()
                    .position(pointList.get(0))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_sport_start)));

            // With a single point the start and end markers sit on the same spot.
            endMarker = aMap.addMarker(new MarkerOptions()
                    .position(pointList.get(pointList.size() - 1))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_sport_end)));
        }

    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Fetched once; rotation and zoom controls are off, and the zoomBy(6) view is replaced by
        // loadData's camera moves when there are points.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.moveCamera(CameraUpdateFactory.zoomBy(6));
            aMap.getUiSettings().setZoomControlsEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    /**
     * Fixed width of 10 and one colour for every track.
     */
    private void initPolyline() {
        polylineOptions = new PolylineOptions();
        polylineOptions.width(10);
        polylineOptions.color(Color.parseColor("#7C7DF4"));
    }

    public int dpToPx(int dp) {
        float density = this.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 50 dp at density 2.75 gives
        // 137.5 + 0.5, so 138.
        int px = (int) (dp * density + 0.5);
        return px;
    }

    /**
     * 保存运动数据
     */
    private void saveRecord() {
        // Builds a record from the fields loadData filled in live mode and inserts it into
        // RecordDatabase.
        GpsSportRecord sportRecord = new GpsSportRecord();
        sportRecord.setUid(userId);
        sportRecord.setStep_value(stepCount);

        // Metres become km with two decimals, so "2500" is stored as 2.5 formatted by
        // DistanceFormatter.
        sportRecord.setDistance(DistanceFormatter.format(2, Float.valueOf(distanceText) / 1000f));

        sportRecord.setCalories_value("" + calories);
        sportRecord.setTime(dateText);
        sportRecord.setSport_time(timeText);
        sportRecord.setWith_speed(speedText);

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < pointList.size(); i++) {
            // The last point gets no trailing ';', so splitting on ';' in stored mode yields no
            // empty entry; an empty list gives an empty string.
            if (i < pointList.size() - 1) {
                buffer.append(pointList.get(i).longitude + "," + pointList.get(i).latitude + ";");
            } else {
                buffer.append(pointList.get(i).longitude + "," + pointList.get(i).latitude);
            }
        }
        sportRecord.setPoint_data(buffer.toString());
        System.out.println("保存运动数据-------------" + sportRecord.toString());
        RecordDatabase recordDatabase = new RecordDatabase(context);
        // One insert per call; the restored check in loadData keeps recreation from adding a
        // duplicate.
        recordDatabase.insert(sportRecord);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                // Finished through ActivityHelper, which this activity joined in onCreate.
                activityHelper.finishActivity(this);
                break;

            case R.id.public_share:

                // The screenshot is delivered asynchronously to LocusActivityScreenShotListener.
                aMap.getMapScreenShot(new LocusActivityScreenShotListener(this));

                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 102 and 103 only log whether the first permission was granted; any other code goes
        // to the default handling.
        switch (requestCode) {
            case 102: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("SD卡权限 回调允许");
                } else {
                    System.out.println("SD卡权限 回调拒绝");
                }
                break;
            }
            case 103:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("拍照权限 回调允许");
                } else {
                    System.out.println("拍照权限 回调拒绝");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The caller supplies the message; both buttons hand their work to listener classes bound to
     * this activity.
     */
    void showSettingDialog(String msg) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.setting_dialog_setting),
                        new SettingDialogOkListener(this))
                .setNegativeButton(getString(R.string.setting_dialog_cancel),
                        new LocusActivityDismissListener(this)).show();
    }


    /**
     * Looked up in initViews like the other views.
     */
    RelativeLayout shareView;
}

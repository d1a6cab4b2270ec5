/*
 * Shows the sport tab: a map that follows the user's live position, a start button, a history
 * button and a weather panel. onCreateView inflates the layout, builds the map view in code,
 * creates the location client before configuring the map with this fragment as its location
 * source, then sends the client's last known fix through the listener the map handed to activate.
 * Lifecycle callbacks forward to the map view, start or stop a refresh timer run by
 * AnimationHandler, and re-read the stored weather on each resume. The start button opens the GPS
 * sport screen only when GPS is on; otherwise it asks the user to turn GPS on.
 */
package com.melrenia.agptek.sport;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.MyLocationStyle;
import com.melrenia.agptek.R;
import com.melrenia.agptek.bean.WeatherBean;
import com.melrenia.agptek.settings.AppSettings;
import com.melrenia.agptek.settings.DeviceSettings;
import com.melrenia.agptek.table.DateUtils;
import com.melrenia.agptek.table.LocationUtils;
import com.melrenia.agptek.table.PermissionHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GPS运动Fragment
 */
public class GpsSportFragment extends SupportMapFragment
        implements View.OnClickListener, AMap.OnCameraChangeListener, LocationSource {
    /**
     * Inflated once per onCreateView; initViews finds every child view in it, so it must be set
     * before initViews runs.
     */
    private View rootView;

    LinearLayout startButton;
    private LinearLayout historyButton;

    private LinearLayout mapContainer;
    private LinearLayout.LayoutParams mapLayoutParams;
    /**
     * Only exists after onCreateView, which is why every lifecycle callback checks it for null
     * before forwarding.
     */
    private TextureMapView mapView;
    /**
     * initMap uses whether this is still null to tell a first build from a rebuild of the
     * fragment's view.
     */
    AMap aMap;

    private TextView titleView;
    DeviceSettings deviceSettings;
    private AppSettings appSettings;
    private LinearLayout weatherLayout, weatherApiLayout;
    private TextView weatherNowView, weatherLowView, weatherHighView, weatherApiView, weatherAirView;

    /**
     * Set only by activate; onCreateView calls it directly, so it relies on the map having called
     * activate while configureMap set this fragment as source and enabled the location layer.
     */
    LocationSource.OnLocationChangedListener locationChangedListener;
    /**
     * Replaced on each initLocation and released by destroyLocation; startLocation and
     * stopLocation assume initLocation has already run.
     */
    private AMapLocationClient locationClient;
    /**
     * Kept in a field so startLocation can apply the same option again before each start.
     */
    private AMapLocationClientOption locationOption;

    Animation wavesAnimation;
    /**
     * Only used for the delayed FragmentUpdateRunnable; separate from timerHandler, whose queue
     * onDestroy empties.
     */
    private Handler handler = new Handler();
    /**
     * Created once with the fragment and attached to every new client, so each recreated client
     * reports to the same FragmentLocationListener.
     */
    AMapLocationListener locationListener = new FragmentLocationListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_gps_sport, container, false);
        deviceSettings = new DeviceSettings(getContext());
        appSettings = new AppSettings(getContext());

        //填入找到的View

        initViews();

        mapLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The map view is built in code and added to mapContainer below, not inflated from the
        // layout. A recreated view first destroys the previous one.
        if (mapView != null) mapView.onDestroy();
        mapView = new TextureMapView(getContext());
        initLocation();
        initMap();
        //初始化地图
        mapView.getMap().setOnCameraChangeListener(this);
        // The map restores the state that onSaveInstanceState stored.
        mapView.onCreate(savedInstanceState);
        // The map fills its container in both directions.
        mapContainer.addView(mapView, mapLayoutParams);
        // This cached fix is passed on at once, so the position marker can appear before the first
        // live fix arrives.
        AMapLocation aMapLocation = locationClient.getLastKnownLocation();
        locationChangedListener.onLocationChanged(aMapLocation);
        //定位

        if (PermissionHelper.hasLocationPermission(getActivity())) {
            // Runs after 800 ms and only when location permission is already granted; without it
            // only a log line is printed.
            handler.postDelayed(new FragmentUpdateRunnable(this), 800L);
        } else {
            System.out.println("获取定位权限 未授权");
        }

        return rootView;
    }

    /**
     * Must run after rootView is inflated and before the map view is added, because mapContainer
     * is looked up here.
     */
    void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.public_main_head_title);
        titleView.setText(getString(R.string.title_sport));


        startButton = (LinearLayout) rootView.findViewById(R.id.gps_sport_start);


        // Loaded here but not started by this method.
        wavesAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.my_anim_waves);
        startButton.setOnClickListener(this);

        historyButton = (LinearLayout) rootView.findViewById(R.id.public_main_sport_history);

        historyButton.setVisibility(View.VISIBLE);
        historyButton.setOnClickListener(this);

        mapContainer = (LinearLayout) rootView.findViewById(R.id.map_container);
        weatherNowView = (TextView) rootView.findViewById(R.id.weatch_now);
        weatherLowView = (TextView) rootView.findViewById(R.id.weatch_low);
        weatherHighView = (TextView) rootView.findViewById(R.id.weatch_high);
        weatherApiView = (TextView) rootView.findViewById(R.id.weatch_api);
        weatherAirView = (TextView) rootView.findViewById(R.id.weatch_air);
        weatherApiLayout = (LinearLayout) rootView.findViewById(R.id.weatch_lin_api);
        weatherLayout = (LinearLayout) rootView.findViewById(R.id.lin_sport_weatch);
    }


    /**
     * First call takes the map from mapView and configures it. When aMap is already set (the view
     * was recreated but the field kept), the old map's overlays are cleared and it is re-bound
     * before the field switches to the new view's map and is configured again.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            configureMap();
        } else {
            aMap.clear();
            aMap.setLocationSource(this);
            aMap.setMyLocationEnabled(true);
            aMap = mapView.getMap();
            configureMap();
        }
    }

    /**
     * Zooms to 17, makes this fragment the location source, shows the locate button and styles the
     * position marker with a custom icon and no visible accuracy circle.
     */
    private void configureMap() {
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(true);
        // The camera starts at zoom 17 no matter where it was before.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17.0f));

        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        //初始化定位蓝点样式类
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.my_img_map_stud));//设置定位蓝点marker（定位点）的图标
        // Alpha 0 for both stroke and fill, together with a zero stroke width, hides the accuracy
        // circle while the marker icon stays.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置圆形的边框颜色
        myLocationStyle.strokeWidth(0);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置圆形的填充颜色

        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(1);
    }


    //初始化定位
    private void initLocation() {
        // A recreated view first destroys the previous client.
        destroyLocation();
        // The application context outlives this fragment's activity, so the client does not hold
        // the activity.
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        //地位参数初始化
        locationOption = createLocationOption();
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 开始定位
     */
    final void startLocation() {
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    final void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * Builds a continuous option: a fix every 1000 ms, a 30000 ms network timeout, addresses
     * returned, Wi-Fi scanning and the cache on, sensors off.
     */
    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        // High-accuracy mode, the one that uses GPS, so that setGpsFirst(true) takes effect.
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // GPS-first only takes effect in the high-accuracy mode set just above.
        clientOption.setGpsFirst(true);

        clientOption.setHttpTimeOut(30000);
        //定位间隔，单位是毫秒
        clientOption.setInterval(1000);
        //返回地址信息
        clientOption.setNeedAddress(true);
        //连续定位
        clientOption.setOnceLocation(false);
        // Together with setOnceLocation(false) this keeps the client in continuous mode instead of
        // single fixes.
        clientOption.setOnceLocationLatest(false);
        //选择定位协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //是否开启传感器
        clientOption.setSensorEnable(false);
        //是否开启wifi定位
        clientOption.setWifiScan(true);
        //是否开启缓存机制
        clientOption.setLocationCacheEnable(true);

        return clientOption;
    }


    @Override
    public void onResume() {
        // Map resumes, the refresh timer restarts with countdown reset to 3, and stored weather is
        // read again so data saved while paused shows up.
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        startRefresh();

        //天气刷新
        updateWeather();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        // Sends message 0 to timerHandler and marks the fragment paused.
        stopRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            // Saved into the same bundle that onCreateView later passes to mapView.onCreate.
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Nulling the field makes repeat calls harmless; it is called both from initLocation and from
     * onDestroy.
     */
    private void destroyLocation() {
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location client is released first, then the map view, then every pending timerHandler
        // message and callback is dropped.
        destroyLocation();
        if (mapView != null) {
            mapView.onDestroy();
        }
        //清除Handler中的所有消息
        timerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // Stores the map's listener; deactivate leaves it in place.
        locationChangedListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {

    }

    /**
     * Field initializer, so the handler exists before the first onResume sends it message 1; it
     * holds this fragment.
     */
    Handler timerHandler = new AnimationHandler(this);
    /**
     * Reset to 3 on every startRefresh.
     */
    private int countdown = 3;

    /**
     * false after startRefresh, true after stopRefresh.
     */
    boolean isPaused = false;

    /**
     * 初始化并启动刷新计时器
     */
    private void startRefresh() {
        countdown = 3;
        // Removing any queued message 1 first keeps only one in the queue even when onResume runs
        // twice without a pause.
        timerHandler.removeMessages(1);
        timerHandler.sendEmptyMessage(1);
        isPaused = false;
    }

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        timerHandler.sendEmptyMessage(0);
        isPaused = true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gps_sport_start:
                // Without GPS the sport screen is not opened; the dialog is shown instead.
                if (LocationUtils.isGpsEnabled(getContext())) {
                    startActivity(new Intent(getContext(), GpsSportActivity.class));
                } else {
                    showGpsDialog();
                }

                break;

            case R.id.public_main_sport_history:
                startActivity(new Intent(getContext(), RecordActivity.class));
                break;
            default:
                break;
        }

    }


    /**
     * Both buttons hand their work to listener classes bound to this fragment.
     */
    private void showGpsDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(getString(R.string.open_gps))
                .setPositiveButton(getString(R.string.dialog_yes),
                        new GpsSportFragmentLocationSettingsListener(this))
                .setNegativeButton(getString(R.string.dialog_no),
                        new GpsSportFragmentDismissListener(this)).show();

    }


    /**
     * Shows or hides the panel by the app setting, then reads the stored JSON; the text views only
     * change when the data's date is today and each value is non-empty, otherwise earlier text
     * stays. JSON errors are printed and change nothing.
     */
    public void updateWeather() {

        // 首先 判定天气显示状态
        if (appSettings.isWeatherSupported()) {
            System.out.println("UI更新 天气 支持");
            weatherLayout.setVisibility(View.VISIBLE);
        } else {
            System.out.println("UI更新 天气 不支持");
            weatherLayout.setVisibility(View.GONE);
        }

        System.out.println("天气 UI更新1");
        // 读取天气数据
        String weatherData = deviceSettings.getWeatherData();

        // Empty stored data returns after the visibility is set, leaving the previous texts in
        // place.
        if (weatherData.equals("")) {
            return;
        } else {
            System.out.println("天气 UI更新2");
        }

        try {
            System.out.println("天气 UI更新3");
            WeatherBean weatherBean = WeatherBean.proNowData(new JSONObject(weatherData));
            // 显示 数据
            if (weatherBean != null) {// 更新天气信息

                if (weatherBean.get_c_date() != null && !weatherBean.get_c_date().equals("")) {
                    // The date must match DateUtils.today() as an exact string, so data stored on
                    // another day updates no text.
                    if (weatherBean.get_c_date().equals(DateUtils.today())) {
                        if (weatherBean.get_c_now_temp() != null && !weatherBean.get_c_now_temp().equals("")) {
                            weatherNowView.setText(weatherBean.get_c_now_temp());
                        }
                        if (weatherBean.get_c_low_temp() != null && !weatherBean.get_c_low_temp().equals("")) {
                            weatherLowView.setText(weatherBean.get_c_low_temp());
                        }
                        if (weatherBean.get_c_high_temp() != null && !weatherBean.get_c_high_temp().equals("")) {
                            weatherHighView.setText(weatherBean.get_c_high_temp());
                        }
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

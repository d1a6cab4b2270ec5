/*
 * Hosts a Google map in its own inflated layout, centres it on the device's last known position,
 * keeps receiving fused location updates, and drives a repeating weather refresh while the page is
 * resumed. Control runs from onCreateView, which builds the MapView and calls loadMap after 800
 * ms, to onMapReady, which builds and connects a location client. Then onConnected moves the
 * camera and subscribes, and onLocationChanged stores the first fix after each resume and notifies
 * HomeActivity. Separately, onResume and onPause start and stop a Handler loop that asks
 * HomeActivity for weather every six minutes, while updateWeatherUi shows cached weather JSON only
 * when it is dated today.
 */
package com.melrenia.agptek.sport;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.SupportMapFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.melrenia.agptek.HomeActivity;
import com.melrenia.agptek.R;
import com.melrenia.agptek.bean.WeatherBean;
import com.melrenia.agptek.settings.DeviceSettings;
import com.melrenia.agptek.settings.AppSettings;
import com.melrenia.agptek.table.DateUtils;
import com.melrenia.agptek.table.LocationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleGpsSportFragment extends SupportMapFragment
        implements  View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnCameraMoveListener, OnMapReadyCallback {

    private TextView titleView;
    LinearLayout startButton;
    private LinearLayout historyButton;
    private MapView mapView;
    private GoogleMap map;
    LocationRequest locationRequest;
    private View rootView;
    private LinearLayout mapContainer;
    private LinearLayout.LayoutParams mapLayoutParams;


    //获取用户当前的定位
    GoogleApiClient apiClient;
    Location lastLocation;
    com.google.android.gms.maps.model.Marker locationMarker;

    //是否获取天气的UI界面
    private TextView nowTempView;
    private TextView lowTempView;
    private TextView highTempView;
    private TextView apiView;
    private TextView airView;
    private LinearLayout apiLayout;
    private LinearLayout weatherLayout;

    private AppSettings appSettings;

    private Handler uiHandler = new Handler();

    private DeviceSettings sportPrefs;

    /**
     * Set true on every resume and cleared in onLocationChanged once a fix has been saved, so at
     * most one fix per resume is written to sportPrefs; if weather is unsupported it is never
     * cleared.
     */
    private boolean inForeground = true;
    /**
     * Read by messageHandler to decide whether to schedule the next weather refresh.
     */
    boolean paused = false;
    Animation waveAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_google_gps_sport, container, false);
        sportPrefs = new DeviceSettings(getActivity());

        appSettings = new AppSettings(getContext());

        initViews();

        mapLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The MapView is made in code with a null bundle, so no saved map state is restored; it
        // must be given onCreate and onResume by hand because nothing else forwards lifecycle
        // calls to it.
        mapView = new com.google.android.gms.maps.MapView(getActivity());
        mapView.onCreate(null);
        mapView.onResume();
        mapContainer.addView(mapView,mapLayoutParams);
        // loadMap runs on the main thread 800 ms after the view is built; the testdignwei button
        // can trigger the same path again later.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMap();
            }
        },800);

        return rootView;
    }

    void initViews(){

        titleView = rootView.findViewById(R.id.public_main_head_title);
        titleView.setText(getString(R.string.title_sport));
        startButton = rootView.findViewById(R.id.gps_sport_start);
        waveAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.my_anim_waves);
        startButton.setOnClickListener(this);
        historyButton = rootView.findViewById(R.id.public_main_sport_history);
        historyButton.setVisibility(View.VISIBLE);
        historyButton.setOnClickListener(this);

        mapContainer = rootView.findViewById(R.id.map_container);

        rootView.findViewById(R.id.testdignwei).setOnClickListener(this);

        nowTempView = (TextView) rootView.findViewById(R.id.weatch_now);
        lowTempView = (TextView) rootView.findViewById(R.id.weatch_low);
        highTempView = (TextView) rootView.findViewById(R.id.weatch_high);
        apiView = (TextView) rootView.findViewById(R.id.weatch_api);
        airView = (TextView) rootView.findViewById(R.id.weatch_air);

        apiLayout = (LinearLayout) rootView.findViewById(R.id.weatch_lin_api);
        weatherLayout = rootView.findViewById(R.id.lin_sport_weatch);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the map's lifecycle call is swallowed, so the fragment's own resume
        // still goes on to restart the weather loop.
        if(mapView!=null){
            try{
                mapView.onResume();
            }catch (Exception e){}

        }
        inForeground = true;
        // Starts the weather loop immediately; updateWeatherUi then shows whatever weather JSON is
        // already cached, not the result of this request.
        resumeUpdates();

        updateWeatherUi();

    }

    @Override
    public void onPause() {
        super.onPause();
        if(mapView!=null){
            try{
                mapView.onPause();
            }catch (Exception e){}

        }
        pauseUpdates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(apiClient!=null){
            // Stops the current client from delivering further fixes to this fragment, which would
            // otherwise call getActivity after destroy.
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient,this);
        }

        if(mapView!=null){
            try{
                mapView.onDestroy();
            }catch (Exception e){}

        }

        // Drops any queued refresh or stop message, so goWeatherUpdate cannot run against a
        // destroyed fragment.
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Removing a pending message 1 before sending a new one keeps at most one refresh loop alive
     * across repeated resumes. The message is handled later on the same looper, after paused is
     * already false, so it reschedules itself.
     */
    private void resumeUpdates() {
        retryCount = 3;
            messageHandler.removeMessages(1);
            messageHandler.sendEmptyMessage(1);

        paused = false;
    }

    /**
     * The stop is queued rather than applied directly, so a refresh queued before it still runs
     * once; it then sees paused and does not reschedule, and message 0 clears anything left.
     */
    private void pauseUpdates() {

        messageHandler.sendEmptyMessage(0);

        paused = true;
    }

    @Override
    public void onClick(View v) {
        int id= v.getId();
        switch (id){
            case R.id.gps_sport_start:
                //开始运动

                if(LocationUtils.isGpsEnabled(getContext())){
                    startActivity(new Intent(getContext(),GoogleGpsSportActivity.class));
                }else {
                    showGpsDialog();
                }
                break;
            case R.id.public_main_sport_history:
                //进入运动历史界面
                startActivity(new Intent(getContext(),RecordActivity.class));
                break;
            case R.id.testdignwei:
                loadMap();
                break;
        }
    }

    /**
     * The positive button only opens the system location-source settings screen; nothing here
     * checks the result when the user returns.
     */
    private void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.dialog_prompt));
        //设置提示框的消息
        builder.setMessage(getString(R.string.open_gps));
        //设置提示框的确定按钮
        builder.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        //设置提示框的取消按钮
        builder.setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    final void loadMap(){
        // This is asynchronous. onMapReady comes later, stops the previous apiClient's updates and
        // builds and connects a new one each time, replacing the field.
        mapView.getMapAsync(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Can run several times, once per loadMap call, and each run replaces apiClient with a
        // newly connected client.
        System.out.println("地图测试 = onMapReady()");
        this.map = googleMap;
        if(this.map != null){

            this.map.setOnCameraMoveListener(this);

            // Enables the blue my-location layer and its button, which rely on the same location
            // permission checked in onConnected.
            this.map.setMyLocationEnabled(true);

            this.map.getUiSettings().setMyLocationButtonEnabled(true);

            if (apiClient != null) LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            buildApiClient();
            apiClient.connect();
        }
    }

    @Override
    public void onCameraMove() {
        System.out.println("测试定位 移动了222");
    }

    @Override
    public void onLocationChanged(Location location) {
        if (locationMarker != null) {
            locationMarker.remove();//移除当前地图上的定位标点
        }

        System.out.println("GPS运动 = 位置............ = "+location);

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        System.out.println("获取城市名 GPS运动 = 位 lat = "+location.getLatitude()+" loc = "+location.getLongitude());

        // Only the first fix after a resume is stored, and only when weather is supported, because
        // the stored coordinates feed the weather request; later fixes just print.
        if (inForeground) {
            System.out.println("获取城市名 前台运行");
            boolean weatherSupported = appSettings.isWeatherSupported();
            if(!weatherSupported){
                System.out.println("请求天气 天气 不支持");
                return;
            }


            if(location!=null && !location.equals("")){

                        double latitude = location.getLatitude() ;
                        double longitude = location.getLongitude();
                        sportPrefs.setLatitude(String.valueOf(latitude));
                        sportPrefs.setLongitude(String.valueOf(longitude));

            ((HomeActivity)getActivity()).onPageReady();
            inForeground = false;
                }

        } else {
            System.out.println("获取城市名 后台运行");
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        System.out.println("GPS运动 = onConnected ");

            // When neither fine nor coarse location is granted, the method returns before moving
            // the camera or subscribing, so the map keeps its default view and onLocationChanged
            // never fires.
            if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }


        System.out.println("GPS运动 = 位置111 = "+ LocationServices.FusedLocationApi.getLocationAvailability(apiClient));
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);

        System.out.println("GPS运动 = 位置222 = "+lastLocation+"1111111");

        // getLastLocation can return null, for example right after boot; the camera is then left
        // where it is and waits for the update stream.
        if(lastLocation != null){
            map.clear();
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 15.0F));
        }

        // Updates arrive about every 5 s, never faster than every 3 s, and only after the device
        // has moved at least 5 m.
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(3000L);
        locationRequest.setPriority(102);
        locationRequest.setSmallestDisplacement(5f);


        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,locationRequest,this);
    }

    /**
     * A suspended connection is ignored; updates resume only if the client reconnects on its own
     * or loadMap runs again.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A failed connection is ignored, so neither the camera move nor the location updates happen.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * 初始化 获取定位
     */
    protected synchronized void buildApiClient() {
        //最简单方法就是使用GoogleApiClient.Builder类来构建这个对象。参数就是那三个回调
        apiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /*Handler设置自定义间隔*/

    private int retryCount = 3;

    /**
     * Message 0 stops the loop by clearing both message types; message 1 asks HomeActivity to
     * refresh the weather and, unless paused, schedules itself again.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            switch(msg.what) {
                case 0:
                    messageHandler.removeMessages(0);
                    messageHandler.removeMessages(1);
                    break;
                case 1:
                    //定时获取天气
                    ((HomeActivity)getActivity()).goWeatherUpdate();
                    // Once paused is set (a stop is queued behind this refresh), nothing is
                    // rescheduled and the loop ends.
                    if (paused) break;
                    messageHandler.removeMessages(0);
                    messageHandler.removeMessages(1);
                    // 1000 * 60 * 6 = 360000 ms, so the weather is refreshed every six minutes
                    // while the fragment is resumed.
                    messageHandler.sendEmptyMessageDelayed(1, (1000 * 60 * 6));
                    break;
            }
        }
    };

    /**
     * Shows or hides the weather panel first, so the visibility follows the setting even when no
     * cached data exists. The cached JSON is then parsed and the views are filled only when its
     * date matches today.
     */
    public void updateWeatherUi(){

        boolean weatherSupported = appSettings.isWeatherSupported();
        if(weatherSupported){
            weatherLayout.setVisibility(View.VISIBLE);
        }else{
            weatherLayout.setVisibility(View.GONE);
        }

        System.out.println("天气 UI更新1");
        String weatherJson = sportPrefs.getWeatherData();
        // An empty cache means no weather has been fetched yet; the views keep their current text.
        if(weatherJson.equals("")){
            return;
        }
        System.out.println("天气 UI更新2");
        try {
            System.out.println("天气 UI更新3");
            final WeatherBean weathersData = WeatherBean.proNowData(new JSONObject(weatherJson));


            // For example, data stored with yesterday's date returns here, leaving whatever values
            // the views last showed.
            if(weathersData == null || weathersData.get_c_date() == null || weathersData.get_c_date().equals("") || !weathersData.get_c_date().equals(DateUtils.today())){
                return;
            }

            // Each value is written only when it is present and non-empty, so a missing low
            // temperature keeps the previous text.
            if(weathersData.get_c_now_temp()!= null && !weathersData.get_c_now_temp().equals("")){
                nowTempView.setText(weathersData.get_c_now_temp());
            }
            if(weathersData.get_c_low_temp()!= null && !weathersData.get_c_low_temp().equals("")){
                lowTempView.setText(weathersData.get_c_low_temp());
            }
            if(weathersData.get_c_high_temp()!= null && !weathersData.get_c_high_temp().equals("")){
                highTempView.setText(weathersData.get_c_high_temp());
            }

        } catch (JSONException e) {
            // Malformed JSON is printed and the UI is left unchanged.
            e.printStackTrace();
        }
    }

}

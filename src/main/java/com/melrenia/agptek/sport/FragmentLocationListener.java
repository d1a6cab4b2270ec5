/*
 * Handles a location fix for the fragment: a successful result is passed to the fragment's
 * location callback, centres the map camera on it, stores a non-empty city with its coordinates in
 * deviceSettings, notifies the host HomeActivity, and then calls stopLocation. Error results are
 * only logged.
 */
package com.melrenia.agptek.sport;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.melrenia.agptek.HomeActivity;

class FragmentLocationListener implements AMapLocationListener {

    final GpsSportFragment fragment;

    FragmentLocationListener(GpsSportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        if (null != loc) {
            if (loc.getErrorCode() == 0) {
                System.out.println("定位测试" + "  = " + "定位成功！");
                System.out.println("定位测试" + "  城市 = " + loc.getCity());
                System.out.println("定位测试" + "  location = " + loc.toString());
                System.out.println("定位测试" + "  经度 = " + loc.getLatitude());
                System.out.println("定位测试" + "  纬度 = " + loc.getLongitude());

                // The fix goes to locationChangedListener first, then the camera moves to zoom 17
                // over 500 ms.
                fragment.locationChangedListener.onLocationChanged(loc);
                LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
                fragment.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17), 500, null);

                // Only a non-null, non-empty city is saved, so deviceSettings keeps its earlier
                // city and coordinates when a fix has none.
                if (loc.getCity() != null && !loc.getCity().equals("")) {
                    // 得到当前城市名字
                    String city = loc.getCity();
                    // save_data joins the city and "latitude,longitude" with a bar, for example
                    // "X|1.5,2.5"; it is only printed.
                    String save_data = city + "|" + String.valueOf(loc.getLatitude()) + "," + String.valueOf(loc.getLongitude());
                    System.out.println("请求天气 高德 城市 = save_data = " + save_data);

                    fragment.deviceSettings.setCity(city);
                    fragment.deviceSettings.setLatitude(String.valueOf(loc.getLatitude()));
                    fragment.deviceSettings.setLongitude(String.valueOf(loc.getLongitude()));

                    ((HomeActivity) fragment.getActivity()).onFragmentResult("GpsSportFragment");
                }

                // Reached only after error code 0, with or without a city; error results skip it.
                fragment.stopLocation();
            } else {
                System.out.println("定位测试" + "  = " + "定位失败！");
            }
        }
    }
}

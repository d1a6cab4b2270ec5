/*
 * Processes each location fix during a GPS workout. It writes a multi-line report to infoView and
 * refreshes the satellite count, and for GPS-type fixes records the point in pointList; when the
 * point differs from lastPoint it also forwards the fix to the activity's locationListener, adds
 * distance and draws a segment. lastPoint and lastTimeMillis carry state between calls, and failed
 * fixes show a toast.
 */
package com.melrenia.agptek.sport;

import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.melrenia.agptek.R;

class GpsLocationListener implements AMapLocationListener {

    final GpsSportActivity activity;

    GpsLocationListener(GpsSportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {

        if (null != loc) {
            //解析定位结果
            StringBuffer sb = new StringBuffer();

            // Error code 0 is success in the AMap SDK; any other code takes the failure branch
            // below.
            if (loc.getErrorCode() == 0) {
                LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
                sb.append("定位成功" + "\n");

                boolean isMove = false;

                // Only type 1 sets isMove; every other type just adds a line to the report and
                // never extends the track.
                if (loc.getLocationType() == 0) {
                    sb.append("定位类型: " + "定位失败" + "\n");
                } else if (loc.getLocationType() == 1) {
                    isMove = true;
                    sb.append("定位类型: " + "GPS定位结果" + "\n");
                } else if (loc.getLocationType() == 2) {
                    sb.append("定位类型: " + "前次定位结果" + "\n");
                } else if (loc.getLocationType() == 4) {
                    sb.append("定位类型: " + "缓存定位结果" + "\n");
                } else if (loc.getLocationType() == 5) {
                    sb.append("定位类型: " + "Wifi定位结果" + "\n");
                } else if (loc.getLocationType() == 6) {
                    sb.append("定位类型: " + "基站定位结果" + "\n");
                } else if (loc.getLocationType() == 8) {
                    sb.append("定位类型: " + "离线定位结果" + "\n");
                } else {
                    // Types without a label, such as 3 or 7, are printed as the raw number.
                    sb.append("定位类型: " + loc.getLocationType() + "\n");
                }

                sb.append("经    度    : " + loc.getLongitude() + "\n");
                sb.append("纬    度    : " + loc.getLatitude() + "\n");
                sb.append("精    度    : " + loc.getAccuracy() + "米" + "\n");
                sb.append("速    度    : " + loc.getSpeed() + "米/秒" + "\n");
                sb.append("角    度    : " + loc.getBearing() + "\n");
                sb.append("星    数    : " + loc.getSatellites() + "\n");
                sb.append("地    址    : " + loc.getAddress() + "\n");

                // Satellite count is pushed for every successful fix, GPS or not.
                activity.updateSatellites(loc.getSatellites());

                if (isMove) {
                    // Wall-clock time taken here is handed to addDistance with lastTimeMillis, so
                    // it receives the interval between GPS fixes.
                    long currentTimeMillis = System.currentTimeMillis();

                    // Every GPS fix is appended, repeats included, so pointList can hold
                    // consecutive equal points that add no distance.
                    activity.pointList.add(latLng);

                    // A repeated position is no movement.
                    if (!latLng.equals(activity.lastPoint)) {
                        activity.locationListener.onLocationChanged(loc);

                        activity.addDistance(activity.lastPoint, latLng, activity.lastTimeMillis, currentTimeMillis);
                        activity.drawSegment(activity.lastPoint, latLng);
                    }

                    // Updated after the distance step so the next fix measures from this one; a
                    // repeated point still refreshes the timestamp.
                    activity.lastPoint = latLng;
                    activity.lastTimeMillis = currentTimeMillis;

                    sb.append("是否移动: " + "移动了位置" + "\n");
                } else {
                    sb.append("是否移动: " + "没动" + "\n");
                }
            } else {
                //定位失败
                sb.append("定位失败" + "\n");
                sb.append("错误码:" + loc.getErrorCode() + "\n");
                sb.append("错误信息:" + loc.getErrorInfo() + "\n");
                sb.append("错误描述:" + loc.getLocationDetail() + "\n");

                // The no-GPS message appears again on each failed fix.
                Toast.makeText(activity, activity.getString(R.string.sport_no_gps), Toast.LENGTH_SHORT).show();
            }

            String str = sb.toString();
            activity.infoView.setText(str);
        } else {
            activity.infoView.setText("定位失败，" + "loc is null");
        }
    }
}

/*
 * Draws a finished route on the Google map whenever any message arrives, whatever its what value.
 * All points go into trackOptions first. If the map exists, start and end markers and the polyline
 * are added, and the camera moves to the point halfway between start and end.
 */
package com.melrenia.agptek.sport;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.melrenia.agptek.R;

class GoogleLocusActivityHandler extends Handler{
	
	final GoogleLocusActivity activity;

	GoogleLocusActivityHandler(GoogleLocusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Points are appended, so handling a second message adds them to trackOptions again.
		for (com.google.android.gms.maps.model.LatLng point:activity.points) {
			System.out.println("运动轨迹 = X = "+point.latitude+"  Y = "+point.longitude);
			activity.trackOptions.add(point);
		}
		// points must hold at least one entry or get(0) throws. A single point makes start and end
		// the same.
		com.google.android.gms.maps.model.LatLng start = activity.points.get(0);
		com.google.android.gms.maps.model.LatLng end = activity.points.get(activity.points.size() - 1);
		
		if (activity.googleMap!= null) {
		com.google.android.gms.maps.model.MarkerOptions startMarkerOption=new com.google.android.gms.maps.model.MarkerOptions();
		startMarkerOption.position(start);
		startMarkerOption.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.my_sport_start));
		activity.googleMap.addMarker(startMarkerOption);
		 
		com.google.android.gms.maps.model.MarkerOptions endMarkerOption=new com.google.android.gms.maps.model.MarkerOptions();
		endMarkerOption.position(end);
		endMarkerOption.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.my_sport_end));
		activity.googleMap.addMarker(endMarkerOption);
			activity.track = activity.googleMap.addPolyline(activity.trackOptions);
			// The centre averages only the two ends; for example, start (10, 20) and end (12, 24)
			// give (11, 22), shown at zoom 16.
			com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng((start.latitude + end.latitude)/2, (start.longitude + end.longitude)/2);
			com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng,16.0f);
			activity.googleMap.animateCamera(update);

			System.out.println("运动轨迹 不等于空");
		} else {
			System.out.println("运动轨迹 等于空了");
		}
	}

}

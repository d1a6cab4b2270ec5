// Stand-in for the AMap SDK's AMap: keeps camera, markers, polylines, UI settings, my-location style and the location source; draws nothing.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    /** Size of a screenshot, and of the camera's view, while the map view has not been laid out. */
    static final int DEFAULT_WIDTH = 320, DEFAULT_HEIGHT = 480;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        /** status 1: the map was drawn completely. */
        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public interface CancelableCallback {
        void onFinish();
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f);
    private OnCameraChangeListener cameraChangeListener;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean sourceActive;
    private MyLocationStyle myLocationStyle;
    private int myLocationType;
    private Location myLocation;

    /** Handed to the location source: each non-null fix becomes my-location and the camera's target. */
    private final LocationSource.OnLocationChangedListener myLocationListener = location -> {
        if (location == null) {
            return;
        }
        myLocation = location;
        // In this stub the camera follows every fix whatever style or type was set, whereas in the
        // AMap SDK that depends on the my-location type.
        setCamera(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom));
    };

    AMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(camera));
    }

    /** Moves at once (nothing is animated), then reports the finish to the callback if there is one. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Returns nothing in this stub, where the AMap SDK returns a Polyline. The options are only
     * kept until clear.
     */
    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    /** Drops all markers and polylines. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void setLocationSource(LocationSource source) {
        if (source != locationSource) {
            deactivateSource();
        }
        locationSource = source;
        activateSource();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activateSource();
        } else {
            deactivateSource();
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    /** Draws the map view into a Bitmap and hands it to the listener on the main thread. */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The bitmap holds only what the View draws itself, with no map tiles, markers or
            // lines, and the status passed is always 1, unlike the AMap SDK's rendered map.
            Bitmap bitmap = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            listener.onMapScreenShot(bitmap);
            listener.onMapScreenShot(bitmap, 1);
        });
    }

    private void setCamera(CameraPosition position) {
        camera = position;
        // Both callbacks fire at once for every change in this stub, while the AMap SDK calls
        // onCameraChange as the camera moves and onCameraChangeFinish once it stops.
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(position);
            cameraChangeListener.onCameraChangeFinish(position);
        }
    }

    private void activateSource() {
        if (myLocationEnabled && locationSource != null && !sourceActive) {
            sourceActive = true;
            locationSource.activate(myLocationListener);
        }
    }

    private void deactivateSource() {
        if (sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : DEFAULT_WIDTH;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : DEFAULT_HEIGHT;
    }

    void saveState(Bundle out) {
        out.putDouble("amap.latitude", camera.target.latitude);
        out.putDouble("amap.longitude", camera.target.longitude);
        out.putFloat("amap.zoom", camera.zoom);
    }

    void restoreState(Bundle in) {
        if (in != null && in.containsKey("amap.zoom")) {
            camera = new CameraPosition(new LatLng(in.getDouble("amap.latitude"), in.getDouble("amap.longitude")),
                    in.getFloat("amap.zoom"));
        }
    }

    void destroy() {
        deactivateSource();
        clear();
    }
}

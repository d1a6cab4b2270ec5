// Stand-in for Google Play services' GoogleMap (obfuscated member names as the app calls them): keeps camera, markers, polylines, my-location flag and UI settings; draws nothing.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.h;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    /** Size of a snapshot while the map view has not been laid out. */
    static final int DEFAULT_WIDTH = 320, DEFAULT_HEIGHT = 480;

    /** Camera-move listener: a() is called each time the camera moves. */
    public interface f {
        void a();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<h> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 10f;
    private boolean myLocationEnabled;
    private f cameraMoveListener;

    GoogleMap(View view) {
        this.view = view;
    }

    /** Sets the camera-move listener. */
    public void a(f listener) {
        cameraMoveListener = listener;
    }

    /** Turns the my-location layer on or off. */
    public void d(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The map's UI settings. */
    public UiSettings m() {
        return uiSettings;
    }

    /** Clears the map: drops all markers and polylines. */
    public void e() {
        markers.clear();
        polylines.clear();
    }

    /** Moves the camera at once. */
    public void a(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        if (cameraMoveListener != null) {
            cameraMoveListener.a();
        }
    }

    /** Animates the camera; the stand-in moves it at once. */
    public void b(CameraUpdate update) {
        a(update);
    }

    /** Adds a polyline. */
    public Polyline a(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public h addMarker(MarkerOptions options) {
        h marker = new h(markers, options);
        markers.add(marker);
        return marker;
    }

    /** Snapshot: draws the map view into a Bitmap and hands it to the callback on the main thread. */
    public void a(SnapshotReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            int width = view.getWidth() > 0 ? view.getWidth() : DEFAULT_WIDTH;
            int height = view.getHeight() > 0 ? view.getHeight() : DEFAULT_HEIGHT;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            callback.onSnapshotReady(bitmap);
        });
    }
}

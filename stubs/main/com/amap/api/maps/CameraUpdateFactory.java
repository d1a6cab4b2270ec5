// Stand-in for the AMap SDK's CameraUpdateFactory: builds the camera updates the app moves the map with.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom, 0f, null);
    }

    public static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate(null, Float.NaN, amount, null);
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(target, Float.NaN, 0f, null);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, 0f, null);
    }

    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingRight,
                                                   int paddingTop, int paddingBottom) {
        // The four paddings are dropped and the zoom is kept, while AMap fits the bounds inside
        // the padded view.
        return new CameraUpdate(null, Float.NaN, 0f, bounds);
    }
}

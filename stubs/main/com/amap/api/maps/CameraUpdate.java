// Stand-in for the AMap SDK's CameraUpdate: one camera change (new target, absolute zoom, zoom step, or bounds to fit).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final float MIN_ZOOM = 3f, MAX_ZOOM = 20f;

    private final LatLng target;      // null: keep the target
    private final float zoom;         // NaN: keep the zoom
    private final float zoomBy;
    private final LatLngBounds bounds; // non-null: fit these bounds inside the padded view
    private final int left, right, top, bottom;

    CameraUpdate(LatLng target, float zoom, float zoomBy, LatLngBounds bounds,
                 int left, int right, int top, int bottom) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.bounds = bounds;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    /** The camera after this update, from {@code from} on a view of the given size in pixels. */
    CameraPosition apply(CameraPosition from, int width, int height) {
        if (bounds != null) {
            LatLng sw = bounds.southwest, ne = bounds.northeast;
            LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            return new CameraPosition(centre, fitZoom(sw, ne, width - left - right, height - top - bottom));
        }
        LatLng newTarget = target != null ? target : from.target;
        float newZoom = Float.isNaN(zoom) ? from.zoom + zoomBy : zoom;
        return new CameraPosition(newTarget, clamp(newZoom));
    }

    /** Largest zoom at which the box fits into w x h pixels of a 256-pixel-tile Web Mercator map. */
    private static float fitZoom(LatLng sw, LatLng ne, int w, int h) {
        double dx = (ne.longitude - sw.longitude) / 360.0;
        double dy = (mercatorY(ne.latitude) - mercatorY(sw.latitude)) / (2 * Math.PI);
        double zx = dx > 0 ? log2(Math.max(w, 1) / (256.0 * dx)) : MAX_ZOOM;
        double zy = dy > 0 ? log2(Math.max(h, 1) / (256.0 * dy)) : MAX_ZOOM;
        return clamp((float) Math.min(zx, zy));
    }

    private static double mercatorY(double latitude) {
        double phi = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + phi / 2));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}

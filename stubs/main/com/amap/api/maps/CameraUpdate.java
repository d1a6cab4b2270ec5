// Stand-in for the AMap SDK's CameraUpdate: one camera change (new target, absolute zoom, zoom step, or bounds to show).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * A bounds update only moves the target to the box's centre and keeps the zoom, whereas the AMap
 * SDK also zooms to fit the bounds.
 */
public final class CameraUpdate {
    private final LatLng target;      // null: keep the target
    private final float zoom;         // NaN: keep the zoom
    private final float zoomBy;
    private final LatLngBounds bounds; // non-null: centre on these bounds

    CameraUpdate(LatLng target, float zoom, float zoomBy, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.bounds = bounds;
    }

    /** The camera after this update. */
    CameraPosition apply(CameraPosition from) {
        LatLng newTarget = target != null ? target : from.target;
        if (bounds != null) {
            newTarget = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        }
        return new CameraPosition(newTarget, Float.isNaN(zoom) ? from.zoom + zoomBy : zoom);
    }
}

// Stand-in for the AMap SDK's Marker: a marker placed on an AMap, holding the position and icon it was added with.
package com.amap.api.maps.model;

public final class Marker {
    private final LatLng position;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.icon = options.icon;
    }
}

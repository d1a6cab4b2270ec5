// Stand-in for Google Play services' maps PolylineOptions: the points of a line to add.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();

    /** Appends a point to the line. */
    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }
}

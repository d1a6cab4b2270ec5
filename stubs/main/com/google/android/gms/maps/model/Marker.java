// Stand-in for Google Play services' maps Marker: a marker on a GoogleMap; remove() takes it off.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final LatLng position;
    private final BitmapDescriptor icon;

    /** A marker made from the options, kept in (and removed from) the map's marker list {@code owner}. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
    }

    /** Removes this marker from its map. */
    public void remove() {
        owner.remove(this);
    }
}

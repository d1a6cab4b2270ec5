// Stand-in for Google Play services' maps marker (obfuscated name h): a marker on a GoogleMap; a() removes it.
package com.google.android.gms.maps.model;

import java.util.List;

public final class h {
    private final List<h> owner;
    private final LatLng position;
    private final BitmapDescriptor icon;

    /** A marker made from the options, kept in (and removed from) the map's marker list {@code owner}. */
    public h(List<h> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
    }

    /** Removes this marker from its map. */
    public void a() {
        owner.remove(this);
    }
}

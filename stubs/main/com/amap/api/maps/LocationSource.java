// Stand-in for the AMap SDK's LocationSource: the app supplies my-location fixes to the map through it.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    /** Called by the map when my-location is enabled; fixes go to the listener it hands in. */
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}

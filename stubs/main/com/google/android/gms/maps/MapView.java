// Stand-in for Google Play services' MapView: a plain View holding one GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final GoogleMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8E4DC);
        map = new GoogleMap(this);
    }

    /** The stand-in keeps no saved state. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Clears the map. */
    public void onDestroy() {
        map.clear();
    }

    /** Hands the map to the callback at once. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // Calls back inside this call; the library calls back on the main thread once ready.
        callback.onMapReady(map);
    }
}

// Stand-in for Google Play services' MapView (obfuscated lifecycle names as the app calls them): a plain View holding one GoogleMap.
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

    /** onCreate(Bundle): the stand-in keeps no saved state. */
    public void a(Bundle savedInstanceState) {
    }

    /** onResume(). */
    public void a() {
    }

    /** onPause(). */
    public void b() {
    }

    /** onDestroy(): clears the map. */
    public void e() {
        map.e();
    }

    /** Hands the map to the callback at once. */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}

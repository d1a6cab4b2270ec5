// Stand-in helper for the AMap SDK's map views (MapView, TextureMapView): a plain View that holds one AMap.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws only a flat background with no map, unlike AMap's views; onResume and onPause do nothing
 * here.
 */
abstract class MapViewBase extends View {
    private final AMap map;

    MapViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8E4DC);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera kept by onSaveInstanceState; null starts fresh. */
    public void onCreate(Bundle savedInstanceState) {
        map.restoreState(savedInstanceState);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        map.saveState(outState);
    }

    /** Deactivates the location source and drops markers and lines. */
    public void onDestroy() {
        map.destroy();
    }
}

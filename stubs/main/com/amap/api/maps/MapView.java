// Stand-in for the AMap SDK's MapView: a plain View (inflatable from XML) holding one AMap; draws nothing but its background.
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends MapViewBase {
    public MapView(Context context) {
        super(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the AMap SDK's TextureMapView: a plain View holding one AMap; draws nothing but its background.
package com.amap.api.maps;

import android.content.Context;

public class TextureMapView extends MapViewBase {
    public TextureMapView(Context context) {
        super(context, null);
    }
}

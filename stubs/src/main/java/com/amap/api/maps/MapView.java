// Stand-in for AMap's 3D map SDK: the map view (a FrameLayout here, no GL surface). Lifecycle calls and getMap() are in BaseMapView.
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends BaseMapView {

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

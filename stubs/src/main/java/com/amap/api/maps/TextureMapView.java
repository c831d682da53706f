// Stand-in for AMap's 3D map SDK: the texture-backed map view (a FrameLayout here, no GL texture). Lifecycle calls and getMap() are in BaseMapView.
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends BaseMapView {

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for AMap's 3D map SDK: the settings a marker is created from.
package com.amap.api.maps.model;

public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    // Default anchor: the middle of the image's bottom edge sits on the position.
    float anchorU = 0.5f;
    float anchorV = 1.0f;
    /**
     * These two flags are stored but never read, so markers here can't be dragged or laid flat as
     * they can in AMap.
     */
    boolean draggable;
    boolean flat;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }
}

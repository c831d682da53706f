// Stand-in for AMap's 3D map SDK: how the map shows the user's own position.
package com.amap.api.maps.model;

public final class MyLocationStyle {

    /**
     * These values are stored but never read; AMap draws the location mark and accuracy circle
     * with them.
     */
    long interval;
    int strokeColor;
    int radiusFillColor;
    float strokeWidth;
    int myLocationType;

    /** Milliseconds between fixes in continuous mode. */
    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }
}

// Stand-in for AMap's 3D map SDK: the map's on-screen controls.
package com.amap.api.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    /**
     * Only stored: no zoom buttons are drawn, unlike AMap, which shows them by default.
     */
    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }
}

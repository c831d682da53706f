// Stand-in for AMap's location SDK: receives the fixes (or failures) of an AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

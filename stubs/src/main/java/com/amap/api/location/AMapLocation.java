// Stand-in for AMap's location SDK: one location result, a fix (error code 0) or a failure.
package com.amap.api.location;

public class AMapLocation {

    /** No location permission, or no position could be found. */
    static final int NO_FIX_ERROR_CODE = 12;

    private final double latitude;
    private final double longitude;
    private final int errorCode;
    private final String errorInfo;
    private final String cityCode;

    AMapLocation(double latitude, double longitude, int errorCode, String errorInfo, String cityCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.cityCode = cityCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** 0 for a fix; anything else is a failure (errorInfo, shown by toString, says why). */
    public int getErrorCode() {
        // In the SDK, code 12 means only that the location permission is missing; this stub also
        // gives 12 when no position is set.
        return errorCode;
    }

    /** The telephone area code of the fix's city, or "" when the city is not known. */
    public String getCityCode() {
        return cityCode;
    }

    @Override
    public String toString() {
        return "AMapLocation{latitude=" + latitude + ", longitude=" + longitude + ", errorCode=" + errorCode
                + ", errorInfo=" + errorInfo + ", cityCode=" + cityCode + "}";
    }
}

// Stand-in for AMap's location SDK: the settings of an AMapLocationClient.
package com.amap.api.location;

public class AMapLocationClientOption {

    /**
     * Only this mode exists here; AMap's location SDK also offers Battery_Saving and
     * Device_Sensors.
     */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public enum AMapLocationPurpose {
        /** A single, accurate fix, as for checking in somewhere. */
        SignIn
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    AMapLocationPurpose locationPurpose;
    boolean onceLocation;
    /** Milliseconds between reports in continuous mode. */
    long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    /** true: one report per startLocation; false (the default): a report every interval. */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    /** SignIn asks for a single fix. */
    public void setLocationPurpose(AMapLocationPurpose purpose) {
        this.locationPurpose = purpose;
        if (purpose == AMapLocationPurpose.SignIn) {
            onceLocation = true;
        }
    }
}

// Stand-in for AMap's location SDK: the location client. There is no device position here; the
// position comes from the system property "amap.location" or, if that is unset, the environment
// variable AMAP_LOCATION, as "lat,lon" in degrees (e.g. "30.2741,120.1551"). With neither set (or
// a value that is not "lat,lon") each report is a failure with error code 12. Reports go to the
// listener on the main thread, posted: one per startLocation in once mode, else one every
// interval until stopLocation or onDestroy. The city code of a fix is that of the city in
// amap/poi.json when the fix is inside the city's bounds, else "".
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AMapLocationClient {

    static final String LOCATION_PROPERTY = "amap.location";
    static final String LOCATION_ENV = "AMAP_LOCATION";
    private static final String CITY_DATA = "amap/poi.json";

    private static JSONObject city;
    private static boolean cityLoaded;

    private final Handler handler;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            // Schedule (or end) before reporting, so a stopLocation from the listener wins.
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, option.interval);
            }
            AMapLocation location = locate();
            if (listener != null) listener.onLocationChanged(location);
        }
    };

    public AMapLocationClient(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option == null) throw new IllegalArgumentException("option is null");
        this.option = option;
    }

    /** Starts (or restarts) locating; the first report is posted at once. */
    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    /** Stops locating and forgets the listener. */
    public void onDestroy() {
        // This stub can be started again after onDestroy once a listener is set anew; the SDK
        // requires a new AMapLocationClient to be created before locating again after onDestroy.
        stopLocation();
        listener = null;
    }

    private static AMapLocation locate() {
        String setting = System.getProperty(LOCATION_PROPERTY);
        if (setting == null || setting.trim().isEmpty()) setting = System.getenv(LOCATION_ENV);
        if (setting == null || setting.trim().isEmpty()) {
            return failure("定位失败：没有定位权限或无法获取位置（" + LOCATION_PROPERTY + " / " + LOCATION_ENV + " 未设置）");
        }
        String[] parts = setting.split(",");
        if (parts.length == 2) {
            try {
                double latitude = Double.parseDouble(parts[0].trim());
                double longitude = Double.parseDouble(parts[1].trim());
                if (latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180) {
                    return new AMapLocation(latitude, longitude, 0, "success", cityCodeAt(latitude, longitude));
                }
            } catch (NumberFormatException ignored) {
                // Reported as a failure below.
            }
        }
        return failure("定位失败：位置设置 \"" + setting + "\" 不是 \"纬度,经度\"");
    }

    private static AMapLocation failure(String info) {
        return new AMapLocation(0, 0, AMapLocation.NO_FIX_ERROR_CODE, info, "");
    }

    private static String cityCodeAt(double latitude, double longitude) {
        JSONObject c = loadCity();
        if (c == null) return "";
        if (latitude >= c.optDouble("south") && latitude <= c.optDouble("north")
                && longitude >= c.optDouble("west") && longitude <= c.optDouble("east")) {
            return c.optString("cityCode", "");
        }
        return "";
    }

    private static synchronized JSONObject loadCity() {
        if (cityLoaded) return city;
        cityLoaded = true;
        InputStream in = AMapLocationClient.class.getClassLoader().getResourceAsStream(CITY_DATA);
        if (in == null) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            city = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).optJSONObject("city");
        } catch (IOException | JSONException e) {
            city = null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // Nothing left to read.
            }
        }
        return city;
    }
}

/*
 * Wraps AMap location and map calls, and builds the park markers shown on the map. initLocation
 * starts a single high-accuracy fix and hands each result to the caller's listener.
 * showLocationIcon turns on the map's own location layer. The two createParkIcon methods add one
 * marker per park in a single batch and return the markers in a map keyed by name. The remaining
 * helpers render views to bitmaps, check whether map apps are installed and compute spherical
 * distances in metres.
 */
package com.jalvinor.app.ui.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.ren.core.util.RAppUtil;
import com.jalvinor.app.R;
import com.jalvinor.app.http.entity.ParkEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapController {
    /**
     * Builds a one-shot client: the fix arrives once through the given listener, and the client is
     * returned so the caller keeps a handle to it. The application context is used so the client
     * does not hold the caller's Activity.
     */
    public static AMapLocationClient initLocation(Context context, AMapLocationListener listener) {
        //获取一次定位客户端
        AMapLocationClient locationClient = new AMapLocationClient(context.getApplicationContext());
        //设置定位监听
        locationClient.setLocationListener(listener);
        //初始化定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次,默认为false
        option.setOnceLocation(true);
        //单次定位时使用签到场景
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(option);
        //重新启动定位
        locationClient.stopLocation();
        // Stopping first means the call starts a fresh request even if the client was already
        // running; after the one fix, nothing more arrives until startLocation is called again.
        locationClient.startLocation();

        return locationClient;
    }

    /**
     * Both the accuracy circle's stroke and its fill use alpha 0, so the circle is invisible and
     * only the location icon is drawn. The style is applied to the map before the layer is
     * enabled.
     */
    public static void showLocationIcon(Context context, AMap aMap) {
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    /**
     * 旧的创建停车图标
     *
     * @param aMap
     * @param parks
     */
    public static Map<String, List> createParkIcon(Context context, AMap aMap, List<ParkEntity> parks) {
        // Result keys: "markers" holds every added marker, "markerOptions" the options used to
        // build them, and "selectParkMarkes" only the marker for parks.get(0). An empty park list
        // gives empty lists under all three keys.
        Map<String, List> map = new HashMap<>();
        List<Marker> markers = new ArrayList<>();
        List<Marker> selectParkMarkes = new ArrayList<>();

        //准备data
        ArrayList<MarkerOptions> markerOptions = new ArrayList<>();
        for (int i = 0; i < parks.size(); i++) {
            ParkEntity park = parks.get(i);
            MarkerOptions ops = new MarkerOptions();
            //设置停车场坐标
            ops.position(new LatLng(park.latitude, park.longitude));
            //不支持拖拽
            ops.draggable(false);
            ops.anchor(0.5f, 0.5f);
            // Every park decodes the same resource into its own descriptor.
            ops.icon(getBitmapDescriptor(context, R.mipmap.map_park_icon));
            ops.setFlat(false);
            markerOptions.add(ops);
        }

        //绘制车场标记
        markers = aMap.addMarkers(markerOptions, false);
        // Markers and parks are paired by index, which relies on addMarkers returning markers in
        // the same order as markerOptions. Each marker carries its ParkEntity through setObject so
        // click handlers can read it back.
        for (int i = 0; i < parks.size(); i++) {
            Marker marker = markers.get(i);
            marker.setObject(parks.get(i));
            if (i == 0) {
                selectParkMarkes.add(marker);
            }
        }
        map.put("selectParkMarkes", selectParkMarkes);
        map.put("markers", markers);
        map.put("markerOptions", markerOptions);
        return map;
    }

    /**
     * 新的创建停车图标
     *
     * @param aMap
     * @param parks
     */
    public static Map<String, List> createParkIcon_new(Context context, boolean hideNearly, AMap aMap, List<ParkEntity> parks, LatLng location) {
        Map<String, List> map = new HashMap<>();
        // A null map, null or empty list, or missing location returns an empty map with none of
        // the three keys, so callers must handle missing entries.
        if (aMap == null
                || parks == null || parks.size() == 0
                || location == null) return map;

        //计算离当前位置最近的车场
        int nearestPosition = 0;
        if (location != null) {
            float[] distances = new float[parks.size()];
            //计算离用户最近的车场
            for (int i = 0; i < parks.size(); i++) {
                ParkEntity park = parks.get(i);
                float distance = AMapUtils.calculateLineDistance(new LatLng(park.latitude, park.longitude), location);
                distances[i] = distance;
            }
            // The comparison is strict, so a tie keeps the earlier index; for distances [300, 120,
            // 120] the result is index 1. When no later park is closer, index 0 stays selected.
            float min = distances[0];
            for (int i = 0; i < distances.length; i++) {
                if (distances[i] < min) {
                    min = distances[i];
                    nearestPosition = i;
                }
            }
        }

        List<Marker> markers = new ArrayList<>();
        List<Marker> selectParkMarkes = new ArrayList<>();
        //准备data
        ArrayList<MarkerOptions> markerOptions = new ArrayList<>();
        for (int i = 0; i < parks.size(); i++) {
            ParkEntity park = parks.get(i);
            // Each park inflates its own view so that its badge, background and count are captured
            // in a separate bitmap. The "nearly" label shows only on the nearest park, and only
            // when hideNearly is false.
            View markerView = View.inflate(context, R.layout.layout_marker_park, null);
            //是否显示离用户最近
            ((TextView) markerView.findViewById(R.id.tvNearly))
                    .setVisibility(!hideNearly && nearestPosition == i ? View.VISIBLE : View.GONE);
            TextView tvSize = markerView.findViewById(R.id.tvSize);
            // A status of 0 picks the "none" background; every other status uses the "less"
            // background.
            if (park.getParkStatus() == 0) {
                tvSize.setBackgroundResource(R.drawable.bg_marker_none);
            } else tvSize.setBackgroundResource(R.drawable.bg_marker_less);
            tvSize.setText(String.valueOf(park.remain));
            Bitmap bitmap = convertViewToBitmap(markerView);
            MarkerOptions ops = new MarkerOptions();
            //设置停车场坐标
            ops.position(new LatLng(park.latitude, park.longitude));
            //不支持拖拽
            ops.draggable(false);
            ops.anchor(0.5f, 0.5f);
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            ops.icon(bitmapDescriptor);
            ops.setFlat(false);
            markerOptions.add(ops);
        }

        //绘制车场标记
        markers = aMap.addMarkers(markerOptions, false);
        for (int i = 0; i < parks.size(); i++) {
            Marker marker = markers.get(i);
            marker.setObject(parks.get(i));
            if (i == 0) {
                selectParkMarkes.add(marker);
            }
        }
        map.put("selectParkMarkes", selectParkMarkes);
        map.put("markers", markers);
        map.put("markerOptions", markerOptions);
        return map;
    }

    /**
     * An inflated view that has not been attached has no size until it is measured and laid out.
     * UNSPECIFIED specs let it take its natural content size, and layout at the origin fixes those
     * bounds before the drawing cache captures them.
     */
    public static Bitmap convertViewToBitmap(View view) {
        int specWidth = View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED);
        int specHeight = View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED);
        view.measure(specWidth, specHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }


    /**
     * Decodes a drawable resource at its stored density and wraps it for use as a marker icon.
     */
    public static BitmapDescriptor getBitmapDescriptor(Context context, int res) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), res);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }


    /**
     * 判断是否安装地图客户端
     *
     * @param map 1 高德地图，2 百度地图
     */
    public static boolean isInstallMap(Context context, int map) {
        // Map 1 checks the first package id and map 2 the second; any other value returns false
        // without checking.
        if (map == 1)
            return RAppUtil.isInstallApp(context, "com.autonavi.minimap");
        else if (map == 2)
            return RAppUtil.isInstallApp(context, "com.baidu.BaiduMap");
        else
            return false;
    }


    /**
     * The WGS84 equatorial radius in metres, which is the unit the distance result uses.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    //计算地球上任意两点(经纬度)距离

    /**
     * 计算2个点之间距离
     *
     * @param lat_a
     * @param lng_a
     * @param lat_b
     * @param lng_b
     * @return
     */
    public static double distanceOfTwoPoints(double lat_a, double lng_a, double lat_b, double lng_b) {
        // Haversine formula on a sphere with EARTH_RADIUS. From (0,0) to (0,90), b is π/2, so s is
        // π/2 radians, and multiplying by the radius gives about 10018754.17 m.
        double radLat1 = rad(lat_a);
        double radLat2 = rad(lat_b);
        double a = radLat1 - radLat2;
        double b = rad(lng_a) - rad(lng_b);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounded to four decimals: 111319.49079 becomes 111319.4908.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    /**
     * Degrees to radians; 180 gives π.
     */
    private static double rad(double x) {
        return x * Math.PI / 180.0;
    }
}

/*
 * Shows the destination from the "vo" extra as a park marker. It places the user first from the
 * caller's last fix, if there is one, and then from one fresh location fix. Each time it shows the
 * straight-line distance and zooms so that both points fit. onCreate keeps the saved state before
 * calling super, so initData, which runs inside super.onCreate, can pass it to the MapView. The
 * activity forwards its lifecycle callbacks to the MapView, and it destroys the location client
 * along with the screen.
 */
package com.jalvinor.app.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.jalvinor.app.R;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.controller.MapController;
import com.jalvinor.app.ui.vo.NaviVo;
import com.jalvinor.app.util.StringUtil;
import com.jalvinor.app.util.ToastUtil;

/**
 * 内置导航: shows the destination of the NaviVo in the "vo" extra, the user's position from one
 * location fix, and the straight-line distance between them.
 */
public class NaviActivity extends BaseTitleBarActivity {

    /**
     * Read from the intent in initLayout and used in initData, so initLayout must run first.
     */
    private NaviVo naviVo;
    private MapView mapView;
    private TextView tv_distance;
    private AMap aMap;
    /**
     * Built at the end of initData. The listener stops it after the first result, good or bad, so
     * the screen takes only one fix.
     */
    private AMapLocationClient mLocationClient;
    private LatLng endLatLng;
    /**
     * Null until a start position is shown. showStart removes the old marker before adding a new
     * one, and the failure path checks this field to keep an earlier distance on screen.
     */
    private Marker startMarker;

    /**
     * initData runs inside super.onCreate, and the map view needs the saved state there.
     */
    private Bundle mSavedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayout() {
        naviVo = (NaviVo) getIntent().getSerializableExtra("vo");
        return R.layout.activity_navi;
    }

    @Override
    protected String loadTitle() {
        return "导航";
    }

    @Override
    protected void initData() {
        mapView = findViewById(R.id.mapView);
        tv_distance = findViewById(R.id.tv_distance);

        // The MapView needs onCreate with the saved state before getMap is called and before the
        // lifecycle forwards below reach it.
        mapView.onCreate(mSavedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        MapController.showLocationIcon(mActivity, aMap);

        endLatLng = new LatLng(naviVo.endLatitude, naviVo.endLongitude);
        MarkerOptions endOptions = new MarkerOptions();
        endOptions.position(endLatLng);
        endOptions.draggable(false);
        endOptions.anchor(0.5f, 0.5f);
        endOptions.icon(MapController.getBitmapDescriptor(mActivity, R.mipmap.map_park_icon));
        aMap.addMarker(endOptions);
        // Centres on the destination first; any later showStart call animates again to fit both
        // points.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(endLatLng, 16), null);

        // The caller's last fix (0 when it had none) is shown until this screen's own fix arrives.
        if (naviVo.startLatitude != 0 || naviVo.startLongitude != 0) {
            showStart(new LatLng(naviVo.startLatitude, naviVo.startLongitude));
        }

        mLocationClient = MapController.initLocation(mActivity, new MapLocationListener());
    }

    /**
     * Puts the user's marker at the given position, shows the distance to the destination and fits
     * both points on the map.
     */
    private void showStart(LatLng start) {
        if (startMarker != null) {
            startMarker.remove();
        }
        MarkerOptions startOptions = new MarkerOptions();
        startOptions.position(start);
        startOptions.draggable(false);
        startMarker = aMap.addMarker(startOptions);

        // Straight-line distance in metres, truncated by the cast: 1234.7 becomes 1234 before
        // formatting.
        float distance = AMapUtils.calculateLineDistance(start, endLatLng);
        tv_distance.setText("距离目的地约" + StringUtil.transformDistance((int) distance));

        // A plain average of the two coordinates. For example, start (30.0, 120.0) and end (30.2,
        // 120.4) give the centre (30.1, 120.2).
        LatLng center = new LatLng((start.latitude + endLatLng.latitude) / 2, (start.longitude + endLatLng.longitude) / 2);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, zoomToFit(distance, center.latitude)), null);
    }

    /**
     * The Web Mercator zoom at which the distance takes about two thirds of the map's width, kept
     * between 3 and 17.
     */
    private float zoomToFit(float distance, double latitude) {
        float density = getResources().getDisplayMetrics().density;
        // Before layout the view's width is 0, so a width of 360 dp is assumed. Once laid out, the
        // pixel width is divided by the density to get dp.
        float widthDp = mapView.getWidth() > 0 ? mapView.getWidth() / density : 360;
        // Points under a metre apart get the closest zoom directly. A distance of 0 would
        // otherwise produce a scale of zero metres per dp.
        if (distance < 1) {
            return 17;
        }
        // At zoom z one dp covers 156543.03 * cos(latitude) / 2^z metres.
        double metresPerDp = distance * 1.5 / widthDp;
        // Example: 1000 m at latitude 0 on a 360 dp map gives 1500 / 360 ≈ 4.17 m per dp. Then
        // 156543.03 / 4.17 ≈ 37570, and log2 of that is about 15.2, which lies inside the clamp of
        // 3 to 17.
        double zoom = Math.log(156543.03 * Math.cos(Math.toRadians(latitude)) / metresPerDp) / Math.log(2);
        return (float) Math.max(3, Math.min(17, zoom));
    }

    class MapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation == null) {
                return;
            }
            // An error code of 0 marks a successful AMap fix. Both branches stop the client, so
            // exactly one result is used.
            if (amapLocation.getErrorCode() == 0) {
                mLocationClient.stopLocation();
                showStart(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
            } else {
                mLocationClient.stopLocation();
                ToastUtil.showToastShort("获取定位失败");
                // When a marker from the caller's fix already shows a distance, that text is kept
                // and only the toast reports the failure.
                if (startMarker == null) {
                    tv_distance.setText("获取定位失败");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mapView is assigned only in initData, so these forwards check it before use.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        // The location client is released before the map view, and both are released before the
        // base class tears down.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }
}

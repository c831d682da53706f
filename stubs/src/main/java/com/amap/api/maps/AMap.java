// Stand-in for AMap's 3D map SDK: the map behind MapView/TextureMapView. It keeps the camera, the
// markers, the traffic and my-location settings and the listeners. There are no tiles; the map
// view draws the markers at their Web Mercator positions. Camera changes are reported to the
// camera listener on the main thread, posted. A marker is clicked from a tap on its image or by
// performMarkerClick (the hook for tests).
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    /** Size in dp of the round mark drawn for a marker that has no icon. */
    private static final float DEFAULT_MARKER_DP = 20f;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraChangeListener {
        /** The camera is moving (during a drag, or an animation's new position). */
        void onCameraChange(CameraPosition position);

        /** The camera has stopped at this position. */
        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        /** Returns true when the click is consumed. */
        boolean onMarkerClick(Marker marker);
    }

    private final View mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    /** Markers in drawing order; the last one is on top. */
    private final ArrayList<Marker> markers = new ArrayList<>();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Marker.Owner markerOwner = new Marker.Owner() {
        @Override
        public void onMarkerRemove(Marker marker) {
            if (markers.remove(marker)) mapView.invalidate();
        }

        @Override
        public void onMarkerToTop(Marker marker) {
            if (markers.remove(marker)) {
                markers.add(marker);
                mapView.invalidate();
            }
        }
    };

    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private CameraMove pendingMove;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;

    AMap(View mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** A projection of the current camera onto the current size of the map view. */
    public Projection getProjection() {
        return new Projection(camera, mapView.getWidth(), mapView.getHeight(),
                mapView.getResources().getDisplayMetrics().density);
    }

    /**
     * Moves the camera. The new position is current at once; the camera listener's onCameraChange
     * and onCameraChangeFinish and then callback.onFinish follow, posted to the main thread. A
     * camera change started before those run cancels this one (callback.onCancel instead).
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        cancelPendingMove();
        // The camera jumps to the end position, unlike AMap, where it passes through intermediate
        // positions during the animation; here getCameraPosition already gives the end position.
        camera = update.applyTo(camera);
        mapView.invalidate();
        pendingMove = new CameraMove(camera, callback, true);
        handler.post(pendingMove);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        if (options == null) return null;
        Marker marker = new Marker(options, markerOwner);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    /**
     * One marker per option, in the same order. With moveToCenter the camera is centred on the
     * middle of the markers' bounding box (zoom kept).
     */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        double south = 90, north = -90, west = 180, east = -180;
        for (MarkerOptions option : options) {
            Marker marker = addMarker(option);
            added.add(marker);
            if (marker != null && marker.getPosition() != null) {
                LatLng p = marker.getPosition();
                south = Math.min(south, p.latitude);
                north = Math.max(north, p.latitude);
                west = Math.min(west, p.longitude);
                east = Math.max(east, p.longitude);
            }
        }
        if (moveToCenter && south <= north) {
            animateCamera(new CameraUpdate(new LatLng((south + north) / 2, (west + east) / 2), Float.NaN), null);
        }
        return added;
    }

    /** Every marker now on the map, bottom to top. */
    public List<Marker> getMapScreenMarkers() {
        // Off-screen markers are included, unlike AMap, which returns only the markers shown
        // within the current screen.
        return new ArrayList<>(markers);
    }

    /**
     * Clicks a marker as a tap on it would: the marker click listener gets it. Returns the
     * listener's answer, or false when there is no listener or the marker is not on this map.
     */
    public boolean performMarkerClick(Marker marker) {
        if (marker == null || !markers.contains(marker) || markerClickListener == null) return false;
        return markerClickListener.onMarkerClick(marker);
    }

    /** Removes every marker. */
    public void clear(boolean isKeepMyLocationOverlay) {
        // The flag is ignored because no my-location layer is drawn here; AMap keeps that layer
        // when the flag is true.
        markers.clear();
        mapView.invalidate();
    }

    public void setTrafficEnabled(boolean enabled) {
        // No traffic layer is drawn here; AMap overlays live traffic while this is on.
        this.trafficEnabled = enabled;
        mapView.invalidate();
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stored: no position is located or shown, unlike AMap, which draws the user's
        // location layer when this is enabled.
        this.myLocationEnabled = enabled;
    }

    ////////////////////////////////////////////////////////////
    // Used by the map views

    void restoreCamera(CameraPosition position) {
        cancelPendingMove();
        camera = position;
        mapView.invalidate();
    }

    /** A drag moved the content by (dx, dy) pixels; the camera follows at once. */
    void dragBy(float dx, float dy) {
        cancelPendingMove();
        LatLng target = getProjection().fromScreen(mapView.getWidth() / 2.0 - dx, mapView.getHeight() / 2.0 - dy);
        camera = new CameraPosition(target, camera.zoom);
        mapView.invalidate();
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
    }

    /** The drag has ended; the finish is posted like that of an animation. */
    void dragEnded() {
        cancelPendingMove();
        // onCameraChange was already reported during the drag.
        pendingMove = new CameraMove(camera, null, false);
        handler.post(pendingMove);
    }

    /** A tap at (x, y): clicks the topmost marker whose image is under it. */
    boolean tapAt(float x, float y) {
        Projection projection = getProjection();
        float defaultSize = DEFAULT_MARKER_DP * mapView.getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.getPosition() == null) continue;
            PointF p = projection.toScreen(marker.getPosition());
            Bitmap bitmap = iconOf(marker);
            float w = bitmap != null ? bitmap.getWidth() : defaultSize;
            float h = bitmap != null ? bitmap.getHeight() : defaultSize;
            float left = p.x - marker.getAnchorU() * w;
            float top = p.y - marker.getAnchorV() * h;
            if (x >= left && x < left + w && y >= top && y < top + h) {
                performMarkerClick(marker);
                return true;
            }
        }
        return false;
    }

    void draw(Canvas canvas) {
        Projection projection = getProjection();
        float defaultSize = DEFAULT_MARKER_DP * mapView.getResources().getDisplayMetrics().density;
        for (Marker marker : markers) {
            if (marker.getPosition() == null) continue;
            PointF p = projection.toScreen(marker.getPosition());
            Bitmap bitmap = iconOf(marker);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, p.x - marker.getAnchorU() * bitmap.getWidth(),
                        p.y - marker.getAnchorV() * bitmap.getHeight(), markerPaint);
            } else {
                markerPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                float r = defaultSize / 2;
                canvas.drawCircle(p.x + (0.5f - marker.getAnchorU()) * defaultSize,
                        p.y + (0.5f - marker.getAnchorV()) * defaultSize, r, markerPaint);
            }
        }
    }

    void destroy() {
        cancelPendingMove();
        markers.clear();
        cameraChangeListener = null;
        markerClickListener = null;
    }

    private static Bitmap iconOf(Marker marker) {
        List<BitmapDescriptor> icons = marker.getIcons();
        return icons.isEmpty() ? null : icons.get(0).getBitmap();
    }

    private void cancelPendingMove() {
        if (pendingMove == null) return;
        CameraMove move = pendingMove;
        pendingMove = null;
        handler.removeCallbacks(move);
        if (move.callback != null) move.callback.onCancel();
    }

    private final class CameraMove implements Runnable {
        final CameraPosition position;
        final CancelableCallback callback;
        final boolean reportChange;

        CameraMove(CameraPosition position, CancelableCallback callback, boolean reportChange) {
            this.position = position;
            this.callback = callback;
            this.reportChange = reportChange;
        }

        @Override
        public void run() {
            if (pendingMove == this) pendingMove = null;
            if (cameraChangeListener != null) {
                if (reportChange) cameraChangeListener.onCameraChange(position);
                cameraChangeListener.onCameraChangeFinish(position);
            }
            if (callback != null) callback.onFinish();
        }
    }
}

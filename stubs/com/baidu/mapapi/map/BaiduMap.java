// Stand-in for Baidu's BaiduMap (com.baidu.mapapi.map, not served by any registry): the map renderer
// is not rebuilt. This one keeps the map's state (centre, zoom, my-location data and configuration,
// listeners, overlays) without drawing, and maps screen points to coordinates with a plain
// 256-pixel-tile scale around the centre of its MapView. MapStatus.targetScreen is the map's own
// centre point, which the MapView keeps at its middle as it is sized, so a point read before layout
// still names the centre afterwards.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    /** The middle of the MapView, where the centre coordinate is shown. */
    final Point screenCenter = new Point();
    /** The map's centre before anything moves it. */
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = 12;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;
    private OnMapTouchListener touchListener;
    private OnMarkerClickListener markerClickListener;
    final List<Overlay> overlays = new ArrayList<>();
    private float lastX, lastY;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return new MapStatus(target, screenCenter, zoom);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.bounds != null) {
            fit(update.bounds);
        }
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = Math.max(3, Math.min(21, update.zoom));
        }
    }

    /** Nothing is drawn, so the change takes effect at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    /** Removes every overlay. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
    }

    /** Degrees of longitude per screen pixel at the current zoom. */
    private double degreesPerPixel() {
        return 360.0 / (256 * Math.pow(2, zoom));
    }

    LatLng fromScreen(double x, double y) {
        Point c = screenCenter;
        double d = degreesPerPixel();
        return new LatLng(target.latitude - (y - c.y) * d * Math.cos(Math.toRadians(target.latitude)),
                target.longitude + (x - c.x) * d);
    }

    /** Centres on the bounds and, once the view has a size, takes the closest zoom that shows them. */
    private void fit(LatLngBounds bounds) {
        target = bounds.getCenter();
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double latSpan = (bounds.northeast.latitude - bounds.southwest.latitude)
                / Math.cos(Math.toRadians(target.latitude));
        if (view.getWidth() > 0 && view.getHeight() > 0 && (lngSpan > 0 || latSpan > 0)) {
            double z = Math.min(log2(360.0 * view.getWidth() / (256 * lngSpan)),
                    log2(360.0 * view.getHeight() / (256 * latSpan)));
            zoom = (float) Math.max(3, Math.min(21, Math.floor(z)));
        }
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    /** A touch from the MapView: a drag moves the centre with the finger; the listener sees every event. */
    void touch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            Point c = screenCenter;
            target = fromScreen(c.x - (event.getX() - lastX), c.y - (event.getY() - lastY));
        }
        lastX = event.getX();
        lastY = event.getY();
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }
}

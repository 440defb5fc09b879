package com.tellavel.tutu.rentcar.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows a driving route: a marker at each end, when the subclass gives it an icon, and the line
 * from start to end.
 */
public class DrivingRouteOverlay extends OverlayManager {
    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        if (mRouteLine == null) {
            return options;
        }
        LatLng start = mRouteLine.getStarting().getLocation();
        LatLng end = mRouteLine.getTerminal().getLocation();
        BitmapDescriptor startIcon = getStartMarker();
        if (startIcon != null) {
            options.add(new MarkerOptions().position(start).icon(startIcon));
        }
        BitmapDescriptor endIcon = getTerminalMarker();
        if (endIcon != null) {
            options.add(new MarkerOptions().position(end).icon(endIcon));
        }
        options.add(new PolylineOptions().points(Arrays.asList(start, end)));
        return options;
    }

    /**
     * The icon of the start marker; none by default, and then no start marker is shown.
     */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /**
     * The icon of the end marker; none by default, and then no end marker is shown.
     */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    /**
     * The route markers have no action of their own, so the click is left to the map.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}

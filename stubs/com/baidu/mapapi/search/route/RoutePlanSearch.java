// Stand-in for Baidu's RoutePlanSearch (com.baidu.mapapi.search.route, not served by any registry): a
// small working driving planner with no road network. Its one route line runs from start to end;
// its length is the great-circle distance times a road factor of 1.3, in whole metres, and its
// duration that length driven at 30 km/h, in whole seconds. An end without coordinates gives
// RESULT_NOT_FOUND. The result is delivered later on the main looper; none after destroy().
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;

public class RoutePlanSearch {
    static final double ROAD_FACTOR = 1.3;
    static final double METRES_PER_SECOND = 30000 / 3600.0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = plan(option);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    private static DrivingRouteResult plan(DrivingRoutePlanOption option) {
        if (option.from == null || option.from.location == null
                || option.to == null || option.to.location == null) {
            return new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        int distance = (int) Math.round(Places.distance(option.from.location, option.to.location) * ROAD_FACTOR);
        int duration = (int) Math.round(distance / METRES_PER_SECOND);
        DrivingRouteLine line = new DrivingRouteLine(new RouteNode(option.from.location),
                new RouteNode(option.to.location), distance, duration);
        return new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, Collections.singletonList(line));
    }

    public void destroy() {
        listener = null;
    }
}

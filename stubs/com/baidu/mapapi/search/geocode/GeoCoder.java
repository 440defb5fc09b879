// Stand-in for Baidu's GeoCoder (com.baidu.mapapi.search.geocode, not served by any registry): a
// small working reverse geocoder over the stand-in place list (core.Places). A point gets the
// address and city of the nearest listed place (with "附近" when it lies more than 100 m away) and
// the listed places within 50 km, nearest first, at most 10; with none that near,
// RESULT_NOT_FOUND. The result is delivered later on the main looper, as the real SDK does; none
// after destroy().
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    static final double RANGE_METRES = 50000;
    static final double EXACT_METRES = 100;
    static final int MAX_POIS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = reverse(option.location);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    private static ReverseGeoCodeResult reverse(LatLng point) {
        List<PoiInfo> near = point == null ? null : Places.near(point, RANGE_METRES);
        if (near == null || near.isEmpty()) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, point, null, null);
        }
        PoiInfo nearest = near.get(0);
        String address = Places.distance(point, nearest.location) <= EXACT_METRES
                ? nearest.address : nearest.address + "附近";
        return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, address, point, nearest.city,
                new ArrayList<>(near.subList(0, Math.min(MAX_POIS, near.size()))));
    }

    public void destroy() {
        listener = null;
    }
}

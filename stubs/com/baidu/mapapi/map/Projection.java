// Stand-in for Baidu's Projection (com.baidu.mapapi.map, not served by any registry): turns a point
// of the MapView into the coordinate the stand-in map shows there.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        return map.fromScreen(point.x, point.y);
    }
}

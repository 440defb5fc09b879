// Stand-in for Baidu's BitmapDescriptor (com.baidu.mapapi.map, not served by any registry): names the
// drawable a marker would show; the stand-in map draws nothing.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}

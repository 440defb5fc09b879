// Stand-in for Baidu's BitmapDescriptorFactory (com.baidu.mapapi.map, not served by any registry).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

// Stand-in for Baidu's Overlay (com.baidu.mapapi.map, not served by any registry): something added
// to the stand-in map, kept in its overlay list until removed or the map is cleared.
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }
}

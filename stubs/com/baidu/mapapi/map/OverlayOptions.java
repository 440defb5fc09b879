// Stand-in for Baidu's OverlayOptions (com.baidu.mapapi.map, not served by any registry): what an
// overlay is made from when it is added to the stand-in map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay newOverlay();
}

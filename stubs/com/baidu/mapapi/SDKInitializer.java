// Stand-in for Baidu's Map SDK initializer (com.baidu.mapapi, not served by any registry): the map
// renderer is not rebuilt, so there is no engine to load and initialize does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}

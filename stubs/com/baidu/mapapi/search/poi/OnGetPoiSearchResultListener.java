// Stand-in for Baidu's OnGetPoiSearchResultListener (com.baidu.mapapi.search.poi, not served by any
// registry).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}

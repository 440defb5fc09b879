// Stand-in for Baidu's PoiDetailResult (com.baidu.mapapi.search.poi, not served by any registry): the
// app only names the type; the stand-in PoiSearch does no detail searches.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    PoiDetailResult(ERRORNO error) {
        super(error);
    }
}

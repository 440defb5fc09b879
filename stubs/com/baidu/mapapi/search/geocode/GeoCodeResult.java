// Stand-in for Baidu's GeoCodeResult (com.baidu.mapapi.search.geocode, not served by any registry):
// the app only names the type; the stand-in GeoCoder does no forward geocoding.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    GeoCodeResult(ERRORNO error) {
        super(error);
    }
}

// Stand-in for Baidu's WalkingRouteResult (com.baidu.mapapi.search.route, not served by any registry):
// the app only names the type; the stand-in RoutePlanSearch plans driving routes alone.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {

    WalkingRouteResult(ERRORNO error) {
        super(error);
    }
}

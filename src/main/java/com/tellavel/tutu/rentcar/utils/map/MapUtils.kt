/*
 * Runs a one-shot driving route search between two POIs and turns its reply into two strings or a
 * failure. Each call makes a new search instance and attaches its listener before the search
 * starts. The listener destroys the search when the driving result arrives and only then reports
 * through IPlanListener. The walking, transit and biking callbacks are empty, so only the driving
 * result does any work.
 */
package com.tellavel.tutu.rentcar.utils.map

import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.route.BikingRouteResult
import com.baidu.mapapi.search.route.DrivingRoutePlanOption
import com.baidu.mapapi.search.route.DrivingRouteResult
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
import com.baidu.mapapi.search.route.PlanNode
import com.baidu.mapapi.search.route.RoutePlanSearch
import com.baidu.mapapi.search.route.TransitRouteResult
import com.baidu.mapapi.search.route.WalkingRouteResult

object MapUtils {


    /**
     * Starts an asynchronous driving route search; the outcome arrives later through callback,
     * once per call, and the search is then destroyed.
     */
    fun initMapSearch(startPOI: PoiInfo, endPOI: PoiInfo, callback: IPlanListener) {
        val search = RoutePlanSearch.newInstance()

        search.setOnGetRoutePlanResultListener(object : OnGetRoutePlanResultListener {
            override fun onGetWalkingRouteResult(result: WalkingRouteResult) {

            }

            override fun onGetTransitRouteResult(result: TransitRouteResult) {

            }

            override fun onGetDrivingRouteResult(result: DrivingRouteResult?) {
                // The search is destroyed before any check, so the failure paths release it as
                // well as the success path.
                search.destroy()
                // A null result and every error code other than NO_ERROR report failed and return
                // here.
                if (null == result
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    callback.failed()
                    return
                }
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    callback.failed()
                    return
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (result.routeLines.size > 0) {
                        // Only the first route line is reported. Its duration and distance are
                        // sent as their toString forms, so 1250 and 8400 arrive as "1250" and
                        // "8400", with no unit conversion.
                        val data = result.routeLines[0]
                        callback.success(data.duration.toString(), data.distance.toString())
                    } else {
                        callback.failed()
                    }
                }
            }

            override fun onGetBikingRouteResult(bikingRouteResult: BikingRouteResult) {

            }


        })

        //构造Node
        val stNode = PlanNode.withLocation(startPOI.location)
        val enNode = PlanNode.withLocation(endPOI.location)
        // The search starts only after the listener is set, so its reply always has a handler.
        search.drivingSearch(DrivingRoutePlanOption().from(stNode).to(enNode))

    }

    /**
     * success receives the duration first and the distance second.
     */
    interface IPlanListener {
        fun success(time: String, distance: String)
        fun failed()
    }

}

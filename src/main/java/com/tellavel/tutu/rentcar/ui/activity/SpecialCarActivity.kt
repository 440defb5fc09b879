/*
 * Shows a Baidu map centred on the device: onCreate sets up the SDK, wires three entry areas to
 * their booking screens and starts a location client that asks for a fix every second. The inner
 * listener feeds each valid fix to the map's location layer and centres the map on the first one
 * only. The map view follows the activity's resume, pause and destroy calls, and onDestroy also
 * stops the location client.
 */
package com.tellavel.tutu.rentcar.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.tellavel.tutu.rentcar.APP
import com.tellavel.tutu.rentcar.R
import kotlinx.android.synthetic.main.activity_special_car.*

class SpecialCarActivity : BaseActivity() ,View.OnClickListener{

    // Both are assigned in initMapView from onCreate, before the listener is registered, so its
    // callbacks can use them.
    lateinit var mBaiduMap: BaiduMap
    lateinit var mLocClient : LocationClient
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContentView so the SDK set-up happens before the layout's map view is
        // created.
        APP.instance.initBaiduSDK()
        setContentView(R.layout.activity_special_car)
        initTitle()
        initMapView()
    }

    private fun initTitle(){
        enableBack()
        airport_area.setOnClickListener(this)
        now_area.setOnClickListener(this)
        later_area.setOnClickListener(this)
    }

    private fun  initMapView(){
        map_view.showZoomControls(false)
        mBaiduMap = map_view.getMap()
        // Starts at zoom 17; later fixes only move the centre and leave this zoom as it is.
        var msu = MapStatusUpdateFactory.zoomTo(17.0f)
        mBaiduMap.setMapStatus(msu)
        mBaiduMap.setMyLocationEnabled(true)
        mLocClient = LocationClient(getApplicationContext())
        mLocClient.registerLocationListener(MyLocationListenner())
        var option = LocationClientOption()
        option.setOpenGps(true)
        // bd09ll asks for fixes in Baidu's latitude/longitude type, the one the map draws in, so
        // no conversion is done.
        option.setCoorType("bd09ll")
        // A 1000 ms span asks for a fix every second until mLocClient.stop.
        option.setScanSpan(1000)
        mLocClient.setLocOption(option)
        mLocClient.start()
    }

    inner class MyLocationListenner : BDLocationListener {
        /**
         * Cleared on the first valid fix, so only that one moves the map; later fixes only move
         * the location marker.
         */
        private var isFirstLoc = true
        override fun onReceiveLocation(location: BDLocation?){
            // map view 销毁后不在处理新接收的位置
            if (location == null || map_view == null){
                return
            }
            // A failed fix (no permission, no network, no signal) has no coordinates, so it is
            // skipped and the first valid fix still centres the map.
            val type = location.getLocType()
            if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                    && type != BDLocation.TypeCacheLocation && type != BDLocation.TypeOffLineLocation) {
                return
            }
            // The heading is fixed at 100 rather than taken from the fix.
            var  locData = MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(100.0F).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build()
            mBaiduMap.setMyLocationData(locData)
            if (isFirstLoc) {
                isFirstLoc = false
                var ll = LatLng(location.getLatitude(), location.getLongitude())
                var u = MapStatusUpdateFactory.newLatLng(ll)
                mBaiduMap.animateMapStatus(u)
            }
        }
    }

    override fun onClick(v: View) {
        when(v.getId()){
            R.id.airport_area ->{
                startActivity(Intent(this,PickOffAirportActivity::class.java))
            }
            // Now differs from later only by IS_RIGHT_NOW set to true; later sends no extra.
            R.id.now_area ->{
                startActivity(Intent(this,UseCarActivity::class.java)
                        .putExtra(UseCarActivity.IS_RIGHT_NOW, true))
            }
            R.id.later_area ->{
                startActivity(Intent(this,UseCarActivity::class.java))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        map_view!!.onDestroy()
        // Ends the fixes every second, which would keep this screen and its map in use.
        mLocClient.stop()
    }

    // The map view receives resume and pause from this activity.
    override fun onResume() {
        super.onResume()
        map_view!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        map_view!!.onPause()
    }
}

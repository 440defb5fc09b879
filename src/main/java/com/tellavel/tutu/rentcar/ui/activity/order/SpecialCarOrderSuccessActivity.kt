/*
 * Shows the screen that follows a placed order: it fills the driver name and car text from the
 * "car_type" extra, makes the call button dial the number kept in its tag, then sets up the map.
 * The map zooms to level 17 with the my-location layer on. A LocationClient sends a fix every 1000
 * ms in bd09ll to MyLocationListenner, which moves the location marker each time but centres the
 * map only on the first fix. mBaiduMap and mLocClient are lateinit and set in initMapView, so
 * onDestroy depends on onCreate having reached that call.
 */
package com.tellavel.tutu.rentcar.ui.activity.order

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.tellavel.tutu.rentcar.MainActivity
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity
import com.tellavel.tutu.rentcar.utils.ScreenManager
import kotlinx.android.synthetic.main.activity_special_car_order_successed.*

class SpecialCarOrderSuccessActivity:BaseActivity() {
    // Assigned in initMapView before the client starts, because the listener writes every fix
    // through it.
    lateinit var mBaiduMap: BaiduMap
    lateinit var mLocClient:LocationClient
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The views filled below exist only after this layout is set.
        setContentView(R.layout.activity_special_car_order_successed)
        init()
        initFakeDatas()
        initMapView()
    }
    private fun initFakeDatas(){
        // A missing extra counts as 1, and any value other than 0, 1 or 2 leaves the views as the
        // layout set them.
        when(intent.getIntExtra("car_type", 1)){
            0->{
                name.text = "李师傅"
                car_no.text = "云A**105 大众帕萨特"
                // The number is stored on the view so the single shared click listener below can
                // read it back.
                call.setTag("13800000000")
            }
            1->{
                name.text ="张师傅"
                car_no.text ="云A**7AZ 奔驰G级AMG"
                call.setTag("13800000000")
            }
            2->{
                name.text = "张师傅2号"
                car_no.text = "云F**542 奥迪A8L"
                call.setTag("13800000000")
            }
        }
        // ACTION_CALL places the call directly rather than opening the dialer, which on Android
        // needs the CALL_PHONE permission.
        call.setOnClickListener { it->
            val tel = it.getTag() as String
            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel))
            startActivity(intent)
        }

    }
    private fun init(){

    }

    private fun initMapView(){
        map_view.showZoomControls(false)
        mBaiduMap = map_view.map
        val msu = MapStatusUpdateFactory.zoomTo(17.0f)
        mBaiduMap.setMapStatus(msu)
        // The layer must be on for setMyLocationData to draw anything.
        mBaiduMap.setMyLocationEnabled(true)
        mLocClient = LocationClient(getApplicationContext())
        mLocClient.registerLocationListener( MyLocationListenner())
        val option = LocationClientOption()
        option.setOpenGps(true)
        // bd09ll is the latitude/longitude system the Baidu map draws in, so fixes need no
        // conversion.
        option.setCoorType("bd09ll")
        option.setScanSpan(1000)
        mLocClient.setLocOption(option)
        // Started only after the listener and options are in place, so the first fix already uses
        // them.
        mLocClient.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the fixes every scan span, so the listener no longer holds this activity.
        mLocClient.stop()
    }

    override fun enableBack(): Unit {
        // Replaces BaseActivity's back handling with a ScreenManager call keyed by MainActivity's
        // simple class name.
        ScreenManager.getScreenManager().closeUntilThisActicity(MainActivity::class.java.simpleName)
    }


    // Inner, so it can reach mBaiduMap and map_view of this activity.
    inner class MyLocationListenner : BDLocationListener {

        override fun onReceiveLocation(location: BDLocation?) {
            if (location == null || map_view == null) {
                return
            }
            val locData = MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .accuracy(100F).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData)

            // Only the first fix recentres the map, so later fixes each second do not pull the
            // view back after the user pans.
            if (isFirstLoc) {
                isFirstLoc = false;
                val ll =  LatLng(location.getLatitude(),
                        location.getLongitude());
                val u =  MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }
        /**
         * One listener instance is registered, so the map centres once per activity.
         */
        private var isFirstLoc = true; // 是否首次定位
    }
}

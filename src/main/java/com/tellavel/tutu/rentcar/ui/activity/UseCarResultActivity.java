/*
 * Shows a planned driving route between two places passed in the launching Intent, together with a
 * price, the trip duration, the distance and both place names. onCreate binds the views, then
 * initMap reads the extras and sets the starting zoom, and initMapSearch starts an asynchronous
 * driving search. Its listener draws the first route line as an overlay and fills the text views.
 * The map view is kept in step with the activity through onResume, onPause and onDestroy.
 */
package com.tellavel.tutu.rentcar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.utils.DrivingRouteOverlay;
import com.tellavel.tutu.rentcar.utils.LogUtils;
import com.tellavel.tutu.rentcar.utils.OverlayManager;

import org.jetbrains.annotations.NotNull;

public class UseCarResultActivity extends BaseActivity {
    /**
     * START_INFO and END_INFO carry Parcelable PoiInfo objects and PRICE a string; createIntent
     * writes them and initMap reads them back.
     */
    public static final String START_INFO = "start_info";
    public static final String END_INFO = "end_info";
    public static final String REQUEST_CAR_TYPE = "car_type";
    public static final String PRICE = "price";
    /**
     * Filled by the generated view binder during ButterKnife.bind in onCreate.
     */
    @Bind(R.id.bmapView)
    protected MapView mMapView;
    @Bind(R.id.result_time)
    protected TextView mTvTime;
    @Bind(R.id.result_distance)
    protected TextView mTvDis;
    @Bind(R.id.result_addr_start)
    protected TextView mTvAddStart;
    @Bind(R.id.result_addr_end)
    protected TextView mTvAddEnd;

    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    private RoutePlanSearch mSearch = null;
    private PoiInfo mStartInfo;
    private PoiInfo mEndInfo;
    /**
     * Route state written by the driving-result callback: nodeIndex is reset to -1, route holds
     * the chosen route line and routeOverlay the overlay drawn for it.
     */
    int nodeIndex = -1;
    RouteLine route = null;
    OverlayManager routeOverlay = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, whose layout contains the map view.
        APP.instance.initBaiduSDK();
        setContentView(R.layout.activity_use_car_result);

        // Must run before initMap, which dereferences mMapView.
        ButterKnife.bind(this);
        // initMap must precede initMapSearch, because the search reads mStartInfo and mEndInfo,
        // which initMap sets.
        initMap();
        initMapSearch();
    }

    private void initMap() {
        // Both extras are required, since initMapSearch reads their name and location without a
        // null check; createIntent supplies them.
        mStartInfo = getIntent().getParcelableExtra(START_INFO);
        mEndInfo = getIntent().getParcelableExtra(END_INFO);
        ((TextView) findViewById(R.id.about_price)).setText(getIntent().getStringExtra(PRICE));

        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        // Zoom level 17 is only the starting view; zoomToSpan replaces it once a route is drawn.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17);
        mBaiduMap.setMapStatus(msu);
    }

    private void initMapSearch() {
        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        // Copied into final locals so the anonymous listener can show them when the asynchronous
        // result arrives.
        final String startAddr = mStartInfo.name;
        final String endAddr = mEndInfo.name;

        // Only the driving callback does work, because drivingSearch is the only search this
        // activity issues.
        OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                //获取步行线路规划结果
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult result) {
                //获取公交换乘路径规划结果
            }

            // A null result or any error code other than NO_ERROR ends with a toast and nothing
            // drawn. On success, the first route line is drawn and its duration, distance and the
            // two place names are shown.
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                //获取驾车线路规划结果
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    LogUtils.toast(UseCarResultActivity.this, "抱歉，未找到结果");
                    return;
                }
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    //起终点或途经点地址有岐义
                    return;
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {

                    nodeIndex = -1;
                    // Takes the first of the returned route lines; the overlay below is built from
                    // the same element.
                    route = result.getRouteLines().get(0);
                    DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
                    routeOverlay = overlay;
                    // The overlay itself handles marker clicks on this map.
                    mBaiduMap.setOnMarkerClickListener(overlay);
                    overlay.setData(result.getRouteLines().get(0));
                    overlay.addToMap();
                    // Moves and zooms the camera so the whole route fits on screen.
                    overlay.zoomToSpan();

                    String time;
                    // Duration is treated as seconds with integer division: 125 gives "2分钟", while
                    // exactly 60 is not greater than 60 and gives "60秒".
                    if (route.getDuration() > 60) {
                        time = route.getDuration() / 60 + "分钟";
                    } else {
                        time = route.getDuration() + "秒";
                    }
                    mTvTime.setText(time);
                    String distanceText;
                    // Distance is treated as metres and truncated: 2500 gives "2公里", while exactly
                    // 1000 gives "1000米".
                    if (route.getDistance() > 1000) {
                        distanceText = route.getDistance() / 1000 + "公里";
                    } else {
                        distanceText = route.getDistance() + "米";
                    }
                    mTvDis.setText(distanceText);

                    mTvAddStart.setText(startAddr);
                    mTvAddEnd.setText(endAddr);
                }
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
                //获取骑行线路规划结果
            }
        };
        // 设置路线规划监听
        mSearch.setOnGetRoutePlanResultListener(listener);
        // The route is searched by coordinates; the place names are used only for display.
        PlanNode stNode = PlanNode.withLocation(mStartInfo.location);
        PlanNode enNode = PlanNode.withLocation(mEndInfo.location);
        // Returns without waiting; the result arrives later in onGetDrivingRouteResult.
        mSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode)
                .to(enNode));

    }

    /**
     * Sets up the own-location layer and a LocationClient with GPS on, bd09ll coordinates and a
     * 1000 ms scan span; each fix is delivered to MyLocationListenner.
     */
    private void initMapView() {
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17);
        mBaiduMap.setMapStatus(msu);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocClient = new LocationClient(this.getApplicationContext());
        mLocClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Only the first fix pans the camera; later fixes just move the location marker, so the
         * camera does not keep jumping back.
         */
        private boolean isFirstLoc = true;// 是否首次定位

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }

            // The accuracy circle comes from the fix radius, and the marker is placed at the fix's
            // latitude and longitude.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Draws driving routes with the same icon for both the start and the end marker.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.img_black_location_icon);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.img_black_location_icon);
        }
    }

    /**
     * Builds the launch Intent with the three extras that initMap reads; price is shown as given
     * in the about_price text view.
     */
    public static Intent createIntent(Context ctx, PoiInfo start, PoiInfo end, @NotNull String price) {
        Intent intent = new Intent(ctx, UseCarResultActivity.class);
        intent.putExtra(START_INFO, start);
        intent.putExtra(END_INFO, end);
        intent.putExtra(PRICE, price);
        return intent;
    }
}

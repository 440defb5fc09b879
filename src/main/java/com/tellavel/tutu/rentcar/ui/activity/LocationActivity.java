/*
 * Lets the user pick a place on a Baidu map and hands it back as a PoiInfo. onCreate sets up the
 * title confirm button, the click handlers and the map, then starts a location client that reports
 * fixes every 1000 ms. The first valid fix centres the map and starts a reverse geocode. Each
 * successful reverse geocode rebuilds the list as the address row followed by nearby POIs and
 * selects that address. Lifting a finger after a drag, returning from the search screen and the
 * back-to-location button each run a new reverse geocode, while a list tap only pans the map.
 * Confirm returns mCurrentSelectPoint with RESULT_OK.
 */
package com.tellavel.tutu.rentcar.ui.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.City;
import com.tellavel.tutu.rentcar.ui.activity.map.MapSearchActivity;
import com.tellavel.tutu.rentcar.ui.adapter.LocationAdapter;
import com.tellavel.tutu.rentcar.ui.adapter.divider.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity {
    public static final int    REQUEST_CODE       = 10;
    /**
     * Request code for MapSearchActivity, matched again in onActivityResult.
     */
    final int                  REQUEST_SEARCH_POS = 819;
    /**
     * Spacing passed to SpacesItemDecoration between list rows.
     */
    final int                  Defautl_Margin     = 1;
    @Bind(R.id.search_area) View mSearchArea;
    LocationClient mLocationClient = null;
    MyBDLocationListner mListner = null;
    @Bind(R.id.map)         MapView         mMapView;
    BaiduMap                mBaiduMap;
    BitmapDescriptor        mCurrentMarker = null;
    @Bind(R.id.recyclerview) RecyclerView mList;
    LocationAdapter mAdapter;
    ImageView       mIvBackToLocation;
    /**
     * Read from the "city_date" extra; when present, its lat/lng replace the device fix and its
     * name becomes the search city.
     */
    private City   cityData      = null;
    /**
     * Sent to the search screen: the passed city's name, the city of the latest fix when no city
     * was passed, or empty before either.
     */
    private String searchCity    = "";
    // 在地图上的经纬度
    double mLantitude;
    double mLongtitude;
    boolean isFirstLoc = true; // 是否首次定位
    /**
     * Screen point of the map target, read once in initMaps; the touch listener turns it back into
     * coordinates after a drag.
     */
    Point mCenterPoint = null;
    /**
     * Starts as the map's default target and is replaced on every valid fix; turnBack pans back to
     * it.
     */
    LatLng mLoactionLatLng;
    /**
     * What confirm returns; confirm does nothing while it is null, before the first reverse
     * geocode or list tap.
     */
    PoiInfo             mCurrentSelectPoint = null;
    ProgressBar         mLoadBar;
    ImageView           mSelectImg;
    @Bind(R.id.right)   TextView        mTitleRight;
    GeoCoder            mGeoCoder       = null;
    List<PoiInfo>       mInfoList;
    PoiInfo             mCurentInfo;
    /**
     * Only reverse geocode results are handled; forward results are ignored.
     */
    OnGetGeoCoderResultListener mGeoListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A null or failed result leaves the list and the selection as they were.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                mCurentInfo = new PoiInfo();
                mCurentInfo.city = result.getAddressDetail().city;
                mCurentInfo.address = result.getAddress();
                mCurentInfo.location = result.getLocation();
                mCurentInfo.name = result.getAddress();
                // Clearing first keeps row 0 as the queried point's own address, so a result with
                // 5 POIs gives 6 rows.
                mInfoList.clear();
                mInfoList.add(mCurentInfo);
                mCurrentSelectPoint = mCurentInfo;
                if (result.getPoiList() != null) {
                    mInfoList.addAll(result.getPoiList());
                }

                mAdapter.addDatas(mInfoList, true);
            }
        }
    };
    BaiduMap.OnMapTouchListener mTouchListener = new BaiduMap.OnMapTouchListener() {
        @Override
        public void onTouch(MotionEvent event) {
            // Runs only when the finger lifts, so a drag causes one query rather than one per move
            // event.
            if (event.getAction() == MotionEvent.ACTION_UP && mCenterPoint != null) {
                // The centre screen point stays fixed while the map pans beneath it, so this gives
                // the coordinates now under the centre.
                LatLng currentLatLng = mBaiduMap.getProjection().fromScreenLocation(mCenterPoint);
                System.out.println("----" + mCenterPoint.x);
                System.out.println("----" + currentLatLng.latitude);
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLng));
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, which inflates the layout holding the MapView.
        APP.instance.initBaiduSDK();
        setContentView(R.layout.activity_location);
        // Must come before initEven and initMaps, which use the bound mSearchArea, mMapView and
        // mList.
        ButterKnife.bind(this);
        cityData = getIntent().getParcelableExtra("city_date");
        initTitles();
        initEven();
        initMaps();
    }

    private void initEven() {
        mSearchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(LocationActivity.this, MapSearchActivity.class);
                // Without a passed city, the name set by the last fix (or empty) is used.
                if (cityData != null) {
                    searchCity = cityData.name;
                }
                it.putExtra("data", searchCity);
                startActivityForResult(it, REQUEST_SEARCH_POS);
            }
        });
        // This view is not bound, so it is looked up directly.
        mIvBackToLocation = (ImageView) findViewById(R.id.map_turn_back);
        mIvBackToLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnBack(v);
            }
        });
    }

    private void initTitles() {
        // Taps are ignored until a point is selected.
        setRightFunction(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentSelectPoint != null) {
                    Intent data = new Intent();
                    // The chosen PoiInfo goes back under the "data" extra.
                    data.putExtra("data", mCurrentSelectPoint);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    private void initMaps() {
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();

        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17);
        mBaiduMap.setMapStatus(msu);    // 设置缩放
        mBaiduMap.setOnMapTouchListener(mTouchListener);
        mInfoList = new ArrayList<>();
        // Read once before any fix arrives; later changes to the map's target screen point are not
        // picked up.
        mCenterPoint = mBaiduMap.getMapStatus().targetScreen;
        mLoactionLatLng = mBaiduMap.getMapStatus().target;
        // 开启定位功能
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        mListner = new MyBDLocationListner();
        mLocationClient.registerLocationListener(mListner);
        LocationClientOption option = new LocationClientOption();
        // 设置定位模式
        option.setOpenGps(true);
        // bd09ll coordinates match what the Baidu map and geocoder use, so fixes can be drawn and
        // queried without conversion.
        option.setCoorType("bd09ll");
        // 设置更新速度
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        // 开始
        mLocationClient.start();

        // 地址解析
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(mGeoListener);
        // A tap marks the row as selected, redraws the list and pans the map, without a new
        // reverse geocode, so the list stays as it is.
        mAdapter = new LocationAdapter() {
            @Override
            protected void onItemClicked(PoiInfo data, int pos, RecyclerView.Adapter adapter) {
                selectedPos = pos;
                mCurrentSelectPoint = data;
                notifyDataSetChanged();
                turnToAddress(data);
            }
        };

        mList.setAdapter(mAdapter);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.addItemDecoration(new SpacesItemDecoration(Defautl_Margin));
        mSelectImg = new ImageView(this);
    }

    /**
     * 切换地址
     */
    private void turnToAddress(PoiInfo data) {
        LatLng la = data.location;
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(la);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * 返回初始位置
     */
    public void turnBack(View view) {
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mLoactionLatLng);
        mBaiduMap.animateMapStatus(u);
        // Clears map overlays, then re-queries the home point so the list again shows what
        // surrounds it.
        mBaiduMap.clear();
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mLoactionLatLng));
    }

    private class MyBDLocationListner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mMapView == null) {
                return;
            }
            // A failed fix (no permission, no network, no signal) has no coordinates, so it is
            // skipped and the first valid fix still centres the map.
            int type = location.getLocType();
            if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                    && type != BDLocation.TypeCacheLocation && type != BDLocation.TypeOffLineLocation) {
                return;
            }
            // Built from the raw device fix even when a city was passed, so the location marker
            // shows the device.
            MyLocationData data = new MyLocationData.Builder().accuracy(location.getRadius()).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(data);

            // NORMAL mode with direction enabled; the null marker keeps the map's default icon.
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
            mBaiduMap.setMyLocationConfigeration(config);
            // 根据城市信息来设置地图状态
            if (cityData != null) {
                // Parsed as float and widened to double, so only about seven significant digits
                // survive; non-numeric text throws NumberFormatException.
                mLantitude = Float.parseFloat(cityData.lat);
                mLongtitude = Float.parseFloat(cityData.lng);
            } else {
                searchCity = location.getCity();
                mLantitude = location.getLatitude();
                mLongtitude = location.getLongitude();
            }
            LatLng currentLatLng = new LatLng(mLantitude, mLongtitude);
            // Refreshed on every valid fix, so turnBack goes to the latest one.
            mLoactionLatLng = new LatLng(mLantitude, mLongtitude);
            // Only the first valid fix moves the map and queries addresses; later fixes move only
            // the marker and home point.
            if (isFirstLoc) {
                isFirstLoc = false;
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentLatLng);
                mBaiduMap.animateMapStatus(u);
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLng));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the client ends fix callbacks, and destroying the geocoder ends reverse geocode
        // callbacks, once the screen is gone.
        mMapView.onDestroy();
        mLocationClient.stop();
        mGeoCoder.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView follows the activity's resume and pause.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled searches fall through to super only.
        if (requestCode == REQUEST_SEARCH_POS && resultCode == RESULT_OK) {
            if (data.hasExtra("data")) {
                PoiInfo choosePos = data.getParcelableExtra("data");
                // Pans to the chosen place and re-queries its surroundings, so the list and
                // selection follow it.
                turnToAddress(choosePos);
                LatLng currentLatLng = choosePos.location;
                // 重新获取所选位置周边的地址
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLng));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}

/*
 * Lets the user search places by keyword within a city and returns the chosen place to the screen
 * that opened this one. onCreate sets the layout, wires the list adapter and the search triggers,
 * then reads the city from the "data" extra. Each tap on the search text and each text change
 * calls poiListSearch. That method creates one PoiSearch on first use, registers poiListener and
 * searches the city; poiListener then fills the adapter. Tapping a result sets it as the RESULT_OK
 * data and finishes, and onDestroy releases the searcher.
 */
package com.tellavel.tutu.rentcar.ui.activity.map

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View

import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity
import com.tellavel.tutu.rentcar.ui.adapter.LocationAdapter

import kotlinx.android.synthetic.main.activity_map_search.*

class MapSearchActivity:BaseActivity(){
    var mSearch: GeoCoder? = null
    var poiSearcher: PoiSearch? = null
    // Sent with every search; nothing shown changes it, so every request asks for page 0 with up
    // to pageCapicity (99) results.
    var pageNum = 0
    var pageCapicity = 99
    // Stays null if the "data" extra is missing, and poiListSearch then falls back to the
    // R.string.kunming city name.
    var city : String? = null

    lateinit var adapter : LocationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_map_search)

        initTitle()
        initEvent()
        // The city is read last, but the listeners set up before this only fire on later user
        // input, so a search still sees it.
        initDatas()
    }

    private fun initDatas() {
        city = intent.getStringExtra("data")
    }

    private fun initTitle() {
        setTitleMid(R.string.search)
        enableBack()
    }

    private fun initEvent() {
        adapter = object : LocationAdapter(){
            override fun onItemClicked(data: PoiInfo?, pos: Int, adapter: RecyclerView.Adapter<*>?) {
                val result = Intent()
                // The caller reads the tapped PoiInfo back from the "data" extra of the result
                // intent.
                result.putExtra("data", data)
                this@MapSearchActivity.setResult(Activity.RESULT_OK, result)
                this@MapSearchActivity.finish()
            }
        }
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(this)
        text_search.setOnClickListener {
            poiListSearch()
        }
        edt_search.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // A new search starts on every keystroke, so replies for earlier text can still arrive
            // and reach the adapter.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                poiListSearch()
            }

        })
    }

    var addressListener: OnGetGeoCoderResultListener = object : OnGetGeoCoderResultListener {
        override fun onGetGeoCodeResult(result: GeoCodeResult?) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //未找到相关结果
            } else {
            }
        }

        override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //未找到相关结果
            } else {
            }
        }

    }

    //poi搜索
    var poiListener: OnGetPoiSearchResultListener = object : OnGetPoiSearchResultListener{
        override fun onGetPoiResult(result: PoiResult?) {
            Log.v("test", "haha")
            // A null result or a result with no places hides the list; poiListSearch makes it
            // visible again before the next request.
            if (result == null || result.allPoi == null){
                list.visibility = View.GONE
            }else {
                list.visibility = View.VISIBLE
                adapter.addDatas(result.allPoi , true)
            }
        }

        override fun onGetPoiDetailResult(result: PoiDetailResult?) {
            Log.v("test", "haha")
        }

    }

    /**
     * 搜索关键字查Poi
     */
    private fun poiListSearch(){
        val poiName = edt_search.text.toString()
        // The searcher is created once and reused; the listener is set again on every call, which
        // has no side effect beyond re-registering it.
        if (poiSearcher == null)
            poiSearcher = PoiSearch.newInstance()

        list.visibility = View.VISIBLE
        poiSearcher?.setOnGetPoiSearchResultListener(poiListener)
        poiSearcher?.searchInCity(PoiCitySearchOption()
                .city(city ?: getString(R.string.kunming)) .keyword(edt_search.text.toString())
                .pageCapacity(pageCapicity)
                .pageNum(pageNum))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The searcher exists only if a search was started, so the safe call skips destroy when
        // none ran.
        poiSearcher?.destroy()
    }
}

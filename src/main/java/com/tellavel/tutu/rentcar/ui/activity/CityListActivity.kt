/*
 * Shows a city picker. It loads cities from one of three endpoints, picked by the "city_type"
 * extra, and parses the "hot_area" and "rows" arrays with Gson. Each city is tagged with the first
 * letter of its name, the list is sorted by Chinese collation, and group starts are marked before
 * both lists go to CityListAdapter. The quick index bar scrolls to the first city under a letter.
 * Tapping a city that has an id returns it to the caller as "city_data". The progress dialog shown
 * in onCreate is hidden by the success or the failure callback.
 */
package com.tellavel.tutu.rentcar.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import butterknife.ButterKnife

import com.baidu.location.BDLocation
import com.google.gson.GsonBuilder
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import com.tellavel.tutu.rentcar.APP
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.model.City
import com.tellavel.tutu.rentcar.ui.adapter.BaseDuoItemRecyclerAdapter
import com.tellavel.tutu.rentcar.ui.adapter.CityListAdapter
import com.tellavel.tutu.rentcar.ui.view.QuickIndexBar
import com.tellavel.tutu.rentcar.utils.LogUtils
import com.tellavel.tutu.rentcar.utils.PinYinUtils
import com.tellavel.tutu.rentcar.utils.ProgressUtil
import com.tellavel.tutu.rentcar.utils.UtilTool

import java.text.Collator
import java.util.Collections
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class CityListActivity : BaseActivity() {
    /**
     * 10 selects start cities, 20 end cities and 30 the general list. Any other value leaves url
     * empty and params null.
     */
    var cityType: Int = 0

    lateinit var mList: RecyclerView
    lateinit var mAdapter: CityListAdapter
    /**
     * Both lists are only appended to and never cleared, so each response adds to what is already
     * there.
     */
    var mListCity = ArrayList<City>()
    var mListHotCity = ArrayList<City>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_list)
        enableBack()
        ButterKnife.bind(this)
        ProgressUtil.show(this, R.string.loading)
        //界面类型决定请求城市列表类型
        cityType = intent.getIntExtra("city_type", 0)
        initTitle()
        initViews()
        initDatas()
        initListener()
    }

    private fun initListener() {
        (findViewById<QuickIndexBar>(R.id.quickly_index)).setOnLetterUpdateListener (object : QuickIndexBar.OnLetterUpdateListener {
            override fun onLetterUpdate(letter: String?) {
                LogUtils.toast(APP.instance.context, letter as String)
                // Linear search over the sorted list; it stops at the first city whose header
                // equals the tapped letter.
                for(i in 0 ..mListCity.size -1){
                    if(mListCity.get(i).header.equals(letter)){
                        // Scrolls to adapter position i+2, so list index 0 maps to position 2.
                        mList.smoothScrollToPosition(i+2)
                        break
                    }
                }
            }
        })
    }

    private fun initTitle() {

    }

    private fun initViews() {
        findViewById<View>(R.id.left).setVisibility(View.VISIBLE)
        (findViewById<PullToRefreshRecyclerView>(R.id.list)).setMode(PullToRefreshBase.Mode.DISABLED)
        // Pull-to-refresh is disabled above, so the inner RecyclerView works as a plain scrolling
        // list.
        mList = (findViewById<PullToRefreshRecyclerView>(R.id.list)).getRefreshableView()
        mList.setLayoutManager(LinearLayoutManager(this))
        mAdapter = CityListAdapter()
        mAdapter.setOnItemClickListener(object : BaseDuoItemRecyclerAdapter.OnRecyclerViewItemClickedListener {
            override fun onItemClicked(data: Any?, pos: Int,
                                       adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>?) {
                // Clicks on non-City data, or on a city with an empty id, do nothing and leave the
                // screen open.
                if (data is City) {
                    val city = data
                    if (!TextUtils.isEmpty(city.id)) {
                        val returnIntent = Intent()
                        returnIntent.putExtra("city_data", city)
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()
                    }
                }
            }
        })
        mList.setAdapter(mAdapter)
    }

    private fun initDatas() {

        // initViews has already created mAdapter, so onLocationGet can pass the current city to
        // it.
        getLocation()
        requestDataFromNet()
    }

    private fun requestDataFromNet() {
        var params: Map<String,String>? = null
        var url =""
        // Maps intent_type "3"→"0", "4"→"1" and "5"→"2"; any other or missing value keeps "0".
        val intentType = intent.getStringExtra("intent_type")
        var type = "0"
        if (!TextUtils.isEmpty(intentType)){
            if (intentType == "3"){type = "0"
            } else if (intentType == "4"){ type = "1"
            } else if (intentType == "5"){ type = "2"
            }
        }
        if(cityType == 10){//起点城市接口
            url = UrlUtils.startCityList
            params = mapOf("type" to type)
        }else if(cityType == 20){//终点城市接口
            // For end cities, "city_data" is read here as a String and sent as start_area_id,
            // unlike the City object returned through setResult.
            val startCity = intent.getStringExtra("city_data")
            // Adding the two maps produces one map that holds both keys.
            params = mapOf("start_area_id" to startCity ) + mapOf("type" to type )
            url = UrlUtils.downCityList
        }else if(cityType == 30){//城市列表接口
             // The general list sends no type, so params stays null.
             url = UrlUtils.cityList
        }

        TuYueAPI.Factory.postJSONString(url, params, object : TuYueAPI.TuYueCallBack {
            override fun success(obj: JSONObject?, jsonArray: JSONArray?, result: String) {
                if (obj != null) {
                    // Hot cities are parsed only when the string form of "hot_area" is non-empty.
                    if (!TextUtils.isEmpty(obj.get("hot_area").toString())){
                        val jsonCityHotList = obj.getJSONArray("hot_area")
                        for (i in 0..jsonCityHotList.length() - 1) {
                            val jsonhotCity = jsonCityHotList.get(i) as JSONObject
                            val city = GsonBuilder().create().fromJson(jsonhotCity.toString(), City::class.java)
                            mListHotCity.add(city)
                        }

                    }
                    mAdapter.addHotCitys(mListHotCity, true)
                    val jsonCityList = obj.getJSONArray("rows")
                    for (i in 0..jsonCityList.length() - 1) {
                        val jsonCity = jsonCityList.get(i) as JSONObject
                        val city = GsonBuilder().create().fromJson(jsonCity.toString(), City::class.java)
                        //获取城市拼音的首字母
                        city.header = PinYinUtils.getFirstCharacter(city.name)
                        mListCity.add(city)
                    }

                    //根据a-z进行排序
                    Collections.sort(mListCity,ComparatorUser())
                    doCityShowHeader(mListCity)

                    mAdapter.addCitys(mListCity, true)
                }
                // Runs whether or not obj was null, so the dialog never stays open after a reply.
                ProgressUtil.hide()
            }

            override fun failed(code: Int, msg: String) {
                ProgressUtil.hide()
                APP.instance.showToast(UtilTool.getStrValue(R.string.net_error))
            }
        })
    }

    /**
     * 检查是否显示首字母
     * @param cityList
     */
    private fun doCityShowHeader(cityList: ArrayList<City>)  {
        for (i in 0 ..cityList.size -1){
            val city = cityList.get(i)
            if (i == 0){
                city.isHeader = true
            }else {
                val cityLast = cityList.get(i - 1)
                if (!city.header.equals(cityLast.header)) {
                    city.isHeader = true
                }
            }
        }
    }


    inner class ComparatorUser : Comparator<City> {

        override fun compare(object1: City, object2: City): Int {
            val nameA = object1.name
            val nameB = object2.name
            // The collator for Locale.CHINA orders Chinese names by their locale rules instead of
            // by raw character codes.
            val comparator = Collator.getInstance(Locale.CHINA)
            return comparator.compare(nameA, nameB)
        }
    }


    override fun onLocationGet(location: BDLocation) {
        super.onLocationGet(location)
        // Passes the city name from the Baidu location result to the adapter.
        val currentCity = location.city
        mAdapter.setCurrentCity(currentCity)
    }
}

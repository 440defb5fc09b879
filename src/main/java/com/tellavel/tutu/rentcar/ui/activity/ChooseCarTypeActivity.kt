/*
 * Lists the car types available in the order's city, loaded in one request without paging. Tapping
 * a type stores it on the order and opens ChooseCarActivity, which then lists cars of that type.
 * It uses the same layout as ChooseCarActivity. onCreate runs init before initDatas, so the
 * adapter and list exist before initDatas reads the order and calls getCarList.
 */
package com.tellavel.tutu.rentcar.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils

import butterknife.ButterKnife

import com.google.gson.GsonBuilder
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.model.RentalOrderReq
import com.tellavel.tutu.rentcar.model.apibean.ChooseCarTypeBean
import com.tellavel.tutu.rentcar.ui.adapter.ChooseCarTypeAdapter
import com.tellavel.tutu.rentcar.ui.adapter.divider.DividerItemDecoration

import kotlinx.android.synthetic.main.activity_choose_car_type.*

import org.json.JSONArray
import org.json.JSONObject

class ChooseCarTypeActivity : BaseActivity() {
    /**
     * Set in initDatas from the intent; getCarList and the item click read it.
     */
    lateinit var order : RentalOrderReq
    lateinit var mListView : RecyclerView
    lateinit var mAdapter : ChooseCarTypeAdapter
    companion object {
        private var PARAM_ORDER = "order"
        fun createIntent(ctx : Context,order : RentalOrderReq) : Intent {
            var intent : Intent = Intent(ctx,ChooseCarTypeActivity::class.java)
            intent.putExtra(PARAM_ORDER,order)
            return intent
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_car_type)
        ButterKnife.bind(this)
        init()
        initDatas()
    }

    private fun init() {
        enableBack()
        mAdapter = object : ChooseCarTypeAdapter(){
            override fun onItemClicked(data: ChooseCarTypeBean, pos: Int, adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
                // ChooseCarActivity sends this type's car_category_id in its request, so the type
                // has to be set before the intent is built.
                order.carType = data
                startActivity(ChooseCarActivity.createIntent(this@ChooseCarTypeActivity,order))
            }
        }
        // No pull gestures are enabled, so the user cannot start the refresh listener below by
        // pulling.
        list.mode = PullToRefreshBase.Mode.DISABLED
        mListView = list.refreshableView
        mListView.adapter = mAdapter
        mListView.layoutManager = LinearLayoutManager(this)
        mListView.addItemDecoration(DividerItemDecoration(this,RecyclerView.VERTICAL,R.color.common_bg))
        // A refresh reloads the whole list through getCarList.
        list.setOnRefreshListener {
            getCarList()
        }
    }
    private fun initDatas() {
        order = intent.getParcelableExtra<RentalOrderReq>(PARAM_ORDER)
        getCarList()
    }

    fun getCarList(){
        // Query by city name when the city has no area id
        TuYueAPI.Factory.postJSONString(UrlUtils.chooseCarTypeAPIUrl, if (TextUtils.isEmpty(order.city.id)) {
            // Only the city is sent, with no page parameters, so the response holds every type at
            // once.
            mapOf("city" to order.city.name)
        } else {
            mapOf("area_id" to order.city.id)
        },object :TuYueAPI.TuYueCallBack{
            override fun success(obj: JSONObject?, jsonArray: JSONArray?, result: String) {
                // Stops the refresh indicator before the rows are parsed.
                list.onRefreshComplete()
                val datas = mutableListOf<ChooseCarTypeBean>()
                if (jsonArray != null) {
                    (0..(jsonArray.length() - 1)).forEach {
                        // Each array element is turned into a ChooseCarTypeBean by a new Gson
                        // instance; a null array yields an empty list.
                        val carType = GsonBuilder().create().fromJson(jsonArray.optJSONObject(it).toString(), ChooseCarTypeBean::class.java)
                        datas.add(carType)
                    }
                }
                // Always true, since each response is treated as the full list rather than one
                // page of it.
                mAdapter.addDatas(datas,true)
            }

            override fun failed(code: Int, msg: String) {
                // On failure only the indicator is stopped; the rows already shown stay as they
                // were.
                list.onRefreshComplete()
            }
        })
    }

}

/*
 * Shows a paged, pull-to-refresh list of cars for the car type and city carried in the
 * RentalOrderReq it receives through its intent. Tapping a car stores it on that order and opens
 * ChooseServiceActivity with it. onCreate runs init before initDatas: init builds the adapter,
 * list and refresh listeners, and initDatas reads the order and loads the first page. currentPage
 * is shared by the refresh listeners, getDatas and its callback, which uses it to tell the adapter
 * whether the rows are page one.
 */
package com.tellavel.tutu.rentcar.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.google.gson.GsonBuilder
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.model.RentalOrderReq
import com.tellavel.tutu.rentcar.model.apibean.ChooseCarBean
import com.tellavel.tutu.rentcar.ui.adapter.ChooseCarAdapter
import com.tellavel.tutu.rentcar.ui.adapter.divider.DividerItemDecoration

import kotlinx.android.synthetic.main.activity_choose_car_type.*

import org.json.JSONArray
import org.json.JSONObject

class ChooseCarActivity : BaseActivity() {
    /**
     * Sent as page_size with every request, as the string "10".
     */
    val PPAGE_SIZE = 10
    /**
     * One-based number of the page last requested; page one on start and after each pull-down.
     */
    var currentPage = 1
    /**
     * Set in initDatas; getDatas and the item click read it, so no request may start before
     * initDatas runs.
     */
    lateinit var order :RentalOrderReq
    lateinit var mListView : RecyclerView
    lateinit var mAdapter : ChooseCarAdapter

    companion object {
        private var PARAM_ORDER = "order"
        /**
         * The order is stored under PARAM_ORDER, the key initDatas reads back with
         * getParcelableExtra.
         */
        fun createIntent(ctx : Context,order : RentalOrderReq) : Intent {
            var intent : Intent = Intent(ctx,ChooseCarActivity::class.java)
            intent.putExtra(PARAM_ORDER,order)
            return intent
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_car_type)
        // init runs first so that mAdapter and the list exist before getDatas can complete and use
        // them.
        init()
        initDatas()
    }

    private fun initDatas() {
        order = intent.getParcelableExtra<RentalOrderReq>(PARAM_ORDER)
        getDatas()
    }

    private fun init() {
        enableBack()
        choose_type_tips.visibility = View.GONE
        mAdapter = object : ChooseCarAdapter(){
            override fun onItemClicked(data: ChooseCarBean, pos: Int, adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
                // The chosen car is written onto this order before it is passed on, so the next
                // screen gets city, car type and car together.
                order.car = data
                startActivity(ChooseServiceActivity.createIntent(this@ChooseCarActivity,order))
            }
        }
        mListView = list.refreshableView
        mListView.adapter = mAdapter
        mListView.layoutManager = LinearLayoutManager(this)
        mListView.addItemDecoration(DividerItemDecoration(this,RecyclerView.VERTICAL,R.color.common_bg))
        // Lets the user pull down to reload and pull up to load more.
        list.mode = PullToRefreshBase.Mode.BOTH
        list.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // The page number is raised before the request goes out, so getDatas sends the
                // next page; a failed request lowers it again.
                currentPage++
                getDatas()
            }

            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Pull-down always starts over from page one.
                currentPage = 1
                getDatas()
            }
        })
    }
    fun getDatas(){
        // Query by city name when the city has no area id
        TuYueAPI.Factory.postJSONString(UrlUtils.chooseCarAPIUrl,if (TextUtils.isEmpty(order.city.id)) {
            // For example, the third page sends page_num "3" and page_size "10" along with the car
            // type's category id.
            mapOf("city" to order.city.name,"car_category_id" to order.carType.car_category_id, "page_num" to currentPage.toString(),
                    "page_size" to PPAGE_SIZE.toString())
        } else {
            mapOf("area_id" to order.city.id,"car_category_id" to order.carType.car_category_id, "page_num" to currentPage.toString(),
                    "page_size" to PPAGE_SIZE.toString())
        },object :TuYueAPI.TuYueCallBack{
            override fun success(obj: JSONObject?, jsonArray: JSONArray?, result: String) {
                // The refresh indicator is stopped on success and failure alike.
                list.onRefreshComplete()
                val datas = mutableListOf<ChooseCarBean>()
                if (jsonArray != null) {
                    (0..(jsonArray.length() - 1)).forEach {
                        // Each element of the array is turned into a ChooseCarBean by a new Gson
                        // instance; a null array adds no rows.
                        val car = GsonBuilder().create().fromJson(jsonArray.optJSONObject(it).toString(), ChooseCarBean::class.java)
                        datas.add(car)
                    }
                }
                // The flag is true only for page one: after a pull-down it is true, and after two
                // pull-ups it is false because currentPage is 3.
                mAdapter.addDatas(datas,currentPage == 1)

            }

            override fun failed(code: Int, msg: String) {
                list.onRefreshComplete()
                // Undoing the increment means the next pull-up asks for the same page again; the
                // number never drops below 1.
                if (currentPage > 1) currentPage--
            }
        })
    }
}

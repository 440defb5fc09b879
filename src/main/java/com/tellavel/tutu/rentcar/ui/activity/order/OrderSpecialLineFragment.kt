/*
 * Shows a paged, filterable list of special-line orders. initViews builds the recycler view, the
 * title pop-up filter and the pull-to-refresh listener, then initDatas loads page 1. Every load
 * goes through getOrderListFromNet, which posts the page number, page size and order_status, and
 * appends the parsed reply to orderList, the same list the adapter shows. Pull-down and each
 * filter choice reset pageCount to 1 and clear orderList before fetching, while pull-up advances
 * pageCount and appends. Tapping a row opens the order detail screen.
 */
package com.tellavel.tutu.rentcar.ui.activity.order

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.google.gson.GsonBuilder
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.tellavel.tutu.rentcar.APP
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.data.model.ActionItem
import com.tellavel.tutu.rentcar.model.TakeCarOrderBListean
import com.tellavel.tutu.rentcar.ui.adapter.takecaradapter.OrderPickRideAdapter
import com.tellavel.tutu.rentcar.ui.fragment.BaseFragment
import com.tellavel.tutu.rentcar.ui.view.TitlePopMenu
import com.tellavel.tutu.rentcar.utils.LogUtils
import com.tellavel.tutu.rentcar.utils.UtilTool
import kotlinx.android.synthetic.main.fragment_rent_special_car.*
import org.json.JSONArray
import org.json.JSONObject

class OrderSpecialLineFragment : BaseFragment(), PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    lateinit var recyclerView: RecyclerView
    lateinit var mAdapter: OrderPickRideAdapter
    /**
     * Handed to the adapter through setDatas, so rows added here appear after notifyDataSetChanged
     * without passing a new list.
     */
    var orderList: ArrayList<TakeCarOrderBListean> = ArrayList()
    /**
     * One-based page sent as page_num. failed moves it back so that the next pull-up asks for the
     * same page again.
     */
    var pageCount = 1
    /**
     * Page size as sent in the request, kept as a string because the params map holds only
     * strings.
     */
    var PAGE_NUM = "10"
    /**
     * Sent as mobile_status. The filter pop-up sets it to all, processing, complete or cancel.
     */
    var  order_status:String = "all"
    protected var titlePopup: TitlePopMenu? = null
    /**
     * The layout supplies list, ll_title_select, tv_title_icon and tv_order_type through the
     * synthetic accessors used below.
     */
    override fun setContentView(): Int = R.layout.fragment_rent_special_car

    override fun initDatas() {
        // This runs again each time the pager makes the page's view anew, so the list starts over
        // from page 1 instead of adding page 1 to the rows it kept.
        pageCount = 1
        orderList.clear()
        getOrderListFromNet()
        // Needs initViews to have run first, or the lateinit mAdapter throws. The fetch is
        // asynchronous, so orderList is still empty here.
        mAdapter.setDatas(orderList)
    }

    /** Counts the list requests, so that only the reply to the latest one fills the list. */
    private var requestCount = 0
    private fun getOrderListFromNet() {
        // Taken before posting, so the callbacks can compare it with requestCount. For example, a
        // pull-up sent as request 3 followed by a pull-down sent as 4 means the reply to 3 is
        // ignored.
        val request = ++requestCount
        val params = HashMap<String, String>()
        params["page_num"] = pageCount.toString()
        params["page_size"] = PAGE_NUM
        params["mobile_status"] = order_status
        TuYueAPI.Factory.postJSONString(UrlUtils.getSpecialLineOrderList, params, object : TuYueAPI.TuYueCallBack {
            override fun success(t: JSONObject?, a: JSONArray?, result: String) {
                // A reply overtaken by a filter change or a pull-down would add stale rows.
                if (request != requestCount) return
                // When list is null, the reply changes nothing, neither rows nor the spinner.
                if (list != null) {
                    list.onRefreshComplete()
                    try {
                        if (a != null) {
                            // Each array element is parsed on its own and appended, so a page of
                            // 10 adds 10 rows after those already held.
                            for (i in 0..a.length() - 1) {
                                val gson = GsonBuilder().create()
                                var mTakeCarOrderBListean: TakeCarOrderBListean? = gson.fromJson(a.optJSONObject(i).toString(), TakeCarOrderBListean::class.java)
                                // Every row gets the same fixed order_type label. A null parse
                                // result throws at the !! below, and the catch logs it, keeping
                                // the rows added so far.
                                mTakeCarOrderBListean?.order_type = "专线"
                                orderList.add(mTakeCarOrderBListean!!)
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.logv("hhh", e.toString())
                    }
                    // Runs even after a parse error, so the adapter shows whatever rows were
                    // appended.
                    mAdapter.notifyDataSetChanged()
                }
            }

            override fun failed(code: Int, msg: String) {
                // Stops the refresh spinner whichever request failed. Only the page step-back is
                // tied to the latest request.
                if (list != null) {
                    list.onRefreshComplete()
                }
                // The failed page is asked for again by the next pull-up.
                if (request == requestCount) pageCount -= 1
                APP.instance.showToast(msg)
            }
        })
    }

    override fun initViews() {
        initTitlePopData()
        recyclerView = list.refreshableView
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        list.setMode(PullToRefreshBase.Mode.BOTH)
        // Tapping a row opens OrderPieceDetail with the order id and a fixed ORDER_TYPE of 5.
        mAdapter = object : OrderPickRideAdapter() {
            override fun onItemClicked(data: Any?, pos: Int, adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>?) {
                val takeCarOrderBListean = data as TakeCarOrderBListean
                val intent = Intent(APP.instance.context, OrderPieceDetail::class.java)
                intent.putExtra("ORDER_ID", takeCarOrderBListean.id)
                intent.putExtra("ORDER_TYPE", "5")
                startActivity(intent)
            }
        }
        recyclerView.setAdapter(mAdapter)
        initListener()
    }

    private fun initListener() {
        list.setOnRefreshListener(this)
        // Opens the filter pop-up from the title and flips the arrow up. The dismiss listener
        // flips it back down.
        ll_title_select.setOnClickListener { v ->
            titlePopup!!.show(v, true)
            tv_title_icon.setBackgroundResource(R.mipmap.icon_up)
        }

    }

    /**
     * 初始化titlePop
     */
    private fun initTitlePopData() {
        // Built before initListener, which dereferences titlePopup with !!.
        titlePopup = TitlePopMenu(APP.instance.context, UtilTool.dip2px(90.0), ViewGroup.LayoutParams.WRAP_CONTENT)
        // The order of these calls fixes the positions matched in onItemClick: 0 is all, 1
        // processing, 2 complete and 3 cancel.
        titlePopup!!.addAction(ActionItem(APP.instance.context, UtilTool.getStrValue(R.string.all_order_type)))
        titlePopup!!.addAction(ActionItem(APP.instance.context, UtilTool.getStrValue(R.string.onhanding_order_type)))
        titlePopup!!.addAction(ActionItem(APP.instance.context, UtilTool.getStrValue(R.string.complete_order_type)))
        titlePopup!!.addAction(ActionItem(APP.instance.context, UtilTool.getStrValue(R.string.cancle_order_type)))
        titlePopup!!.setItemOnClickListener(object : TitlePopMenu.OnItemOnClickListener {
            override fun onItemClick(item: ActionItem?, position: Int) {
                titlePopup!!.setSelector(position)
                tv_title_icon.setBackgroundResource(R.mipmap.icon_up)
                // Each branch shows the chosen label, resets the arrow, sets order_status and
                // reloads from page 1 with an empty list, so rows from the old filter never mix
                // with the new ones.
                when (position) {
                    0 -> {
                        tv_order_type.text = UtilTool.getStrValue(R.string.all_order_type)
                        tv_title_icon.setBackgroundResource(R.mipmap.icon_down)
                        order_status = "all"
                        pageCount = 1
                        orderList.clear()
                        getOrderListFromNet()
                    }
                    1 -> {
                        tv_order_type.text = UtilTool.getStrValue(R.string.onhanding_order_type)
                        tv_title_icon.setBackgroundResource(R.mipmap.icon_down)
                        order_status = "processing"
                        pageCount = 1
                        orderList.clear()
                        getOrderListFromNet()
                    }
                    2 -> {
                        tv_order_type.text = UtilTool.getStrValue(R.string.complete_order_type)
                        tv_title_icon.setBackgroundResource(R.mipmap.icon_down)
                        order_status = "complete"
                        pageCount = 1
                        orderList.clear()
                        getOrderListFromNet()
                    }
                    3 -> {
                        tv_order_type.text = UtilTool.getStrValue(R.string.cancle_order_type)
                        tv_title_icon.setBackgroundResource(R.mipmap.icon_down)
                        order_status = "cancel"
                        pageCount = 1
                        orderList.clear()
                        getOrderListFromNet()
                    }
                }
            }
        })
        titlePopup!!.setOnDismissListener{tv_title_icon.setBackgroundResource(R.mipmap.icon_down)}
    }

    /**
     * Starts the list over from page 1. The new request number makes any reply still pending for
     * an older page be dropped.
     */
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        pageCount = 1
        orderList.clear()
        getOrderListFromNet()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        // Asks for the next page, whose rows are appended after the current ones.
        pageCount++
        getOrderListFromNet()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

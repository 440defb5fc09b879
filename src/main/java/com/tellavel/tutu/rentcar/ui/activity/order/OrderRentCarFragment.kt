/*
 * Shows the user's rental-car orders in a pull-to-refresh RecyclerView, loaded a page at a time
 * and filtered by a status picked from a title pop-up menu. Every load goes through
 * getRentalOrders, which posts the shared fields rentalPage, PAGE_NUM and order_status. The reply
 * rows are parsed with Gson into dataList, and the whole of dataList is handed to the adapter. A
 * pull-down, a filter choice, initDatas and a return from the detail screen all reset rentalPage
 * to 1; a pull-up advances it. requestCount ties each reply to the request that is still current.
 */
package com.tellavel.tutu.rentcar.ui.activity.order

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.PopupWindow

import com.google.gson.GsonBuilder
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.tellavel.tutu.rentcar.APP
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.data.model.ActionItem
import com.tellavel.tutu.rentcar.model.RentalOrderDetail
import com.tellavel.tutu.rentcar.ui.activity.OrderDetailActivity
import com.tellavel.tutu.rentcar.ui.adapter.OrderAdapter
import com.tellavel.tutu.rentcar.ui.adapter.divider.SpacesItemDecoration
import com.tellavel.tutu.rentcar.ui.fragment.BaseFragment
import com.tellavel.tutu.rentcar.ui.view.TitlePopMenu
import com.tellavel.tutu.rentcar.utils.UtilTool
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_rent_special_car.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * The refresh widget calls onPullDownToRefresh and onPullUpToRefresh through the
 * OnRefreshListener2 interface.
 */
class OrderRentCarFragment : BaseFragment(), PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    lateinit var mOrderAdapter: OrderAdapter
    lateinit var mRecyclerView: RecyclerView
    protected var titlePopup: TitlePopMenu? = null
    /**
     * This is a 1-based page number sent as page_num; a failed latest request steps it back by
     * one.
     */
    var rentalPage = 1
    /**
     * This is the page size, kept as a string for the request; success also compares it with the
     * reply length to tell when the last page has been reached.
     */
    var PAGE_NUM = "10"
    /**
     * It is sent as mobile_status; menu positions 0 to 3 set it to "all", "processing", "complete"
     * and "cancel".
     */
    var order_status = "all"
    /**
     * It holds every page loaded so far under the current filter; it is emptied whenever page 1 is
     * asked for or returns.
     */
    var dataList = ArrayList<RentalOrderDetail>()

    override fun setContentView(): Int {
        return R.layout.fragment_rent_special_car
    }

    override fun initViews() {
        initTitlePopData()
        // BOTH turns on pull-down and pull-up, so either refresh callback can fire.
        list.mode = PullToRefreshBase.Mode.BOTH
        list.setOnRefreshListener(this)
        mRecyclerView = list.refreshableView
        mOrderAdapter = object : OrderAdapter() {
            override fun onItemClicked(data: RentalOrderDetail?, pos: Int, adapter: RecyclerView.Adapter<*>?) {
                // It is started for a result with the detail screen's requestCode, so
                // onActivityResult can reload the list when the detail screen closes.
                this@OrderRentCarFragment.startActivityForResult(OrderDetailActivity.createIntent(activity!!, data!!.id), OrderDetailActivity.requestCode)
            }
        }
        mRecyclerView.adapter = mOrderAdapter
        mRecyclerView.addItemDecoration(SpacesItemDecoration(10))
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        initListener()
    }

    private fun initListener() {
        // Showing the menu turns the arrow up; the dismiss listener below turns it back down.
        ll_title_select.setOnClickListener {
            (titlePopup as TitlePopMenu).show(it, true)
            tv_title_icon.setBackgroundResource(R.mipmap.icon_up)
        }
    }

    private fun initTitlePopData() {
        //实例化标题弹框
        titlePopup = TitlePopMenu(APP.instance.context, UtilTool.dip2px(90.0), ViewGroup.LayoutParams.WRAP_CONTENT)
        (titlePopup as TitlePopMenu).addAction(ActionItem(APP.instance.context, UtilTool.getStrValue(R.string.all_order_type)))
        (titlePopup as TitlePopMenu).addAction(ActionItem(APP.instance.context, UtilTool.getStrValue(R.string.onhanding_order_type)))
        (titlePopup as TitlePopMenu).addAction(ActionItem(APP.instance.context, UtilTool.getStrValue(R.string.complete_order_type)))
        (titlePopup as TitlePopMenu).addAction(ActionItem(APP.instance.context, UtilTool.getStrValue(R.string.cancle_order_type)))
        (titlePopup as TitlePopMenu).setItemOnClickListener(object : TitlePopMenu.OnItemOnClickListener {
            // The positions follow the order of the addAction calls above: 0 all, 1 processing, 2
            // complete, 3 cancelled.
            override fun onItemClick(item: ActionItem?, position: Int) {
                (titlePopup as TitlePopMenu).setSelector(position)
                tv_title_icon.setBackgroundResource(R.mipmap.icon_up)
                when (position) {
                    0 -> {
                        tv_order_type.text = UtilTool.getStrValue(R.string.all_order_type)
                        tv_title_icon.setBackgroundResource(R.mipmap.icon_down)
                        order_status = "all"
                        rentalPage = 1
                        // dataList is emptied before the request goes out, but the adapter keeps
                        // showing the old rows until the reply calls addDatas.
                        dataList.clear()
                        getRentalOrders()
                    }
                    1 -> {
                        tv_order_type.text = UtilTool.getStrValue(R.string.onhanding_order_type)
                        tv_title_icon.setBackgroundResource(R.mipmap.icon_down)
                        order_status = "processing"
                        rentalPage = 1
                        dataList.clear()
                        getRentalOrders()
                    }
                    2 -> {
                        tv_order_type.text = UtilTool.getStrValue(R.string.complete_order_type)
                        tv_title_icon.setBackgroundResource(R.mipmap.icon_down)
                        order_status = "complete"
                        rentalPage = 1
                        dataList.clear()
                        getRentalOrders()
                    }
                    3 -> {
                        tv_order_type.text = UtilTool.getStrValue(R.string.cancle_order_type)
                        tv_title_icon.setBackgroundResource(R.mipmap.icon_down)
                        order_status = "cancel"
                        rentalPage = 1
                        dataList.clear()
                        getRentalOrders()
                    }
                }
            }
        })
        (titlePopup as TitlePopMenu).setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                tv_title_icon.setBackgroundResource(R.mipmap.icon_down)
            }
        })
    }

    override fun initDatas() {
        // This runs again each time the pager makes the page's view anew, so it asks for page 1,
        // which replaces the rows it kept.
        rentalPage = 1
        getRentalOrders()
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        // A pull-down reloads from the first page under the current filter.
        rentalPage = 1
        getRentalOrders()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        // For example, page 2 becomes 3 here; if that request fails while it is still the latest,
        // failed sets it back to 2.
        rentalPage++
        getRentalOrders()
    }

    /** Counts the list requests, so that only the reply to the latest one fills the list. */
    private var requestCount = 0
    fun getRentalOrders() {
        // The captured number lets the callbacks check whether a newer request has started since
        // this one.
        val request = ++requestCount
        TuYueAPI.Factory.postJSONString(UrlUtils.apiRentalOrderList, mapOf(
                "page_num" to "$rentalPage",
                "page_size" to PAGE_NUM,
                "mobile_status" to "$order_status"
        ), object : TuYueAPI.TuYueCallBack {
            override fun success(t: JSONObject?, a: JSONArray?, result: String) {
                // A reply overtaken by a filter change or a pull-down would add stale rows.
                if (request != requestCount) return
                // list is a synthetic view reference and is null while the fragment has no view,
                // so a late reply then changes nothing on screen.
                if (list != null) {
                    list.onRefreshComplete()
                    // Page 1 (a reload, a new filter, the return from a detail) starts the list over.
                    if (rentalPage == 1) dataList.clear()
                    a?.let {
                        // With PAGE_NUM 10, a reply of 7 rows or an empty array shows the
                        // end-of-data toast; exactly 10 rows shows nothing.
                        if (it.length().toFloat() < PAGE_NUM.toFloat()) {
                            APP.instance.showToast(UtilTool.getStrValue(R.string.data_end))
                        }
                        (0..(it.length() - 1)).forEach { i ->
                            val gson = GsonBuilder().create()
                            val order = gson.fromJson(it.optJSONObject(i).toString(), RentalOrderDetail::class.java)
                            // Every order parsed here is given the same fixed orderTypeStr.
                            order.orderTypeStr = "租"
                            dataList.add(order)
                        }
                    }

                    // The whole accumulated dataList replaces the adapter's rows.
                    mOrderAdapter.addDatas(dataList, true)
                }
            }

            override fun failed(code: Int, msg: String) {
                if (list != null) {
                    // This stops the refresh spinner whether or not the request is still the
                    // latest.
                    list.onRefreshComplete()
                }
                // The failed page is asked for again by the next pull-up.
                if (request == requestCount) rentalPage -= 1
                APP.instance.showToast(msg)
            }
        })
    }


    override fun onResume() {
        super.onResume()
        // onPageStart here and onPageEnd in onPause use the same page name, so each visible period
        // is reported as a pair.
        MobclickAgent.onPageStart("OrderRentCarFragment")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("OrderRentCarFragment")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Any result code, cancelled included, reloads page 1 so that changes made on the detail
        // screen are shown.
        if (requestCode == OrderDetailActivity.requestCode) {
            rentalPage = 1
            getRentalOrders()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

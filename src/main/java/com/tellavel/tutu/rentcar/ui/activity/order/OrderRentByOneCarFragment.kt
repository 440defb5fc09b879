/*
 * Shows a paged list of charter orders from the server, filtered by an order status picked from a
 * title popup menu. initViews builds the popup, the list and its adapter, and hooks up the
 * listeners. initDatas then loads page 1. Every load goes through getOrderListFromNet, which posts
 * pageCount, PAGE_NUM and order_status and adds the parsed rows to orderList. Pull-down and each
 * filter choice reset to page 1 and clear the list first, while pull-up only advances pageCount,
 * so rows build up across pages. Tapping a row opens the detail screen with that order's id.
 */
package com.tellavel.tutu.rentcar.ui.activity.order

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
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
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements the two-way refresh listener, so the pull-to-refresh list calls back into this
 * fragment both to reload and to load more.
 */
class OrderRentByOneCarFragment : BaseFragment(), PullToRefreshBase.OnRefreshListener2<RecyclerView>{
    override fun setContentView(): Int {
        return R.layout.fragment_rent_special_car
    }
    override fun initDatas() {
        // This runs again each time the pager makes the page's view anew, so the list starts over
        // from page 1 instead of adding page 1 to the rows it kept.
        pageCount = 1
        orderList.clear()
        getOrderListFromNet()
        // The request is asynchronous, so orderList is still empty here; the reply adds rows to
        // this same list object and then calls notifyDataSetChanged.
        mAdapter.setDatas(orderList)
    }
    lateinit var recyclerView: RecyclerView
    lateinit var mAdapter: OrderPickRideAdapter
    /** Counts the list requests, so that only the reply to the latest one fills the list. */
    private var requestCount = 0
    private fun getOrderListFromNet(){
        // Each call takes a fresh number. For example, a filter change while page 2 is loading
        // makes request 3 the current one, so the reply to request 2 is dropped when it arrives.
        val request = ++requestCount
        var params: HashMap<String, String> = HashMap()
        // Callers set pageCount, a 1-based page number, before calling; this method changes it
        // only in failed.
        params.put("page_num","${pageCount}")
        params.put("page_size",PAGE_NUM)
        params.put("mobile_status","${order_status}")
        TuYueAPI.Factory.postJSONString(UrlUtils.getCharterOrderList, params, object : TuYueAPI.TuYueCallBack {
            override fun success(t: JSONObject?, a: JSONArray?, result: String) {
                // A reply overtaken by a filter change or a pull-down would add stale rows.
                if (request != requestCount) return
                // The reply may arrive after the fragment's view is gone; then nothing is added
                // and the adapter is not notified.
                if (view?.findViewById<PullToRefreshRecyclerView>(R.id.list)!=null){
                    // Stops the refresh indicator for either pull direction before parsing, so a
                    // parse error still ends it.
                    view!!.findViewById<PullToRefreshRecyclerView>(R.id.list).onRefreshComplete()
                    if (a != null) {
                        // A single try wraps the whole loop, so a bad element stops parsing there.
                        // Rows added before it are kept, and the error is only logged.
                        try {
                            // With zero elements the range is empty and nothing is added;
                            // pageCount is not rolled back, so the next pull-up asks for the page
                            // after this one.
                            for (i in 0..a.length()-1) {
                                val gson: Gson = GsonBuilder().create()
                                val mTakeCarOrderBListean: TakeCarOrderBListean = gson.fromJson(a.optJSONObject(i).toString(), TakeCarOrderBListean::class.java)
                                // Every parsed order gets this fixed order_type before it is
                                // stored, replacing any value from the JSON.
                                mTakeCarOrderBListean.order_type = "包"
                                orderList.add(mTakeCarOrderBListean)
                            }
                        } catch (e: Exception) {
                            LogUtils.logv("hhh", e.toString())
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }

            override fun failed(code: Int, msg: String) {
                if (view?.findViewById<PullToRefreshRecyclerView>(R.id.list)!=null){
                    view!!.findViewById<PullToRefreshRecyclerView>(R.id.list).onRefreshComplete()
                }
                // The failed page is asked for again by the next pull-up.
                if (request == requestCount) pageCount -= 1
                // The message is shown for every failure, including replies to requests that have
                // since been replaced.
                APP.instance.showToast(msg)
            }
        })
    }

    var orderList:ArrayList<TakeCarOrderBListean> = ArrayList()
    var pageCount: Int = 1
    /**
     * Page size, sent as a string: 10 rows per request.
     */
    var PAGE_NUM: String = "10"
    /**
     * Holds one of the four values set by the popup; it starts as "all", which matches popup
     * position 0.
     */
    var order_status: String = "all"
    override fun initViews() {
        // Must run before initListener, whose click handler dereferences titlePopup with !!.
        initTitlePopData()
        // The pull-to-refresh widget wraps the real RecyclerView, reached through refreshableView;
        // the layout manager and adapter go on that inner view.
        recyclerView = view!!.findViewById<PullToRefreshRecyclerView>(R.id.list).refreshableView
        recyclerView.layoutManager = LinearLayoutManager(context)
        // BOTH enables pull-down, which calls onPullDownToRefresh, and pull-up, which calls
        // onPullUpToRefresh.
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.list).mode = PullToRefreshBase.Mode.BOTH
        mAdapter = object : OrderPickRideAdapter() {

            override fun onItemClicked(data: Any?, pos: Int, adapter: RecyclerView.Adapter<*>?) {
                // The cast assumes every row the adapter passes is a TakeCarOrderBListean; any
                // other type, or null, throws.
                val takeCarOrderBListean: TakeCarOrderBListean = data as TakeCarOrderBListean
                //跳转链接订单
                var intent: Intent = Intent(APP.instance.context,OrderCharterDetail::class.java)
                intent.putExtra("ORDER_ID",takeCarOrderBListean.id)
                startActivity(intent)
            }

        }
        recyclerView.adapter = mAdapter
        initListener()
    }
    private fun initListener() {
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.list).setOnRefreshListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_title_select).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The arrow points up while the popup is open; onDismiss turns it back down.
                titlePopup!!.show(v, true)
                view!!.findViewById<TextView>(R.id.tv_title_icon).setBackgroundResource(R.mipmap.icon_up)
            }
        })
    }

    protected var titlePopup: TitlePopMenu? = null
    private fun initTitlePopData() {
        // Width is 90 dp converted to pixels, and the height wraps the items.
        titlePopup = TitlePopMenu(APP.instance.context, UtilTool.dip2px(90.0), ViewGroup.LayoutParams.WRAP_CONTENT)
        // The order of these addAction calls fixes the positions used in onItemClick: 0 all, 1
        // processing, 2 complete, 3 cancel.
        titlePopup!!.addAction(ActionItem(APP.instance.context, UtilTool.getStrValue(R.string.all_order_type)))
        titlePopup!!.addAction(ActionItem(APP.instance.context, UtilTool.getStrValue(R.string.onhanding_order_type)))
        titlePopup!!.addAction(ActionItem(APP.instance.context, UtilTool.getStrValue(R.string.complete_order_type)))
        titlePopup!!.addAction(ActionItem(APP.instance.context, UtilTool.getStrValue(R.string.cancle_order_type)))
        titlePopup!!.setItemOnClickListener(object : TitlePopMenu.OnItemOnClickListener {
            override fun onItemClick(item: ActionItem?, position: Int) {
                titlePopup!!.setSelector(position)
                view!!.findViewById<TextView>(R.id.tv_title_icon).setBackgroundResource(R.mipmap.icon_up)
                // Each branch sets the title text and order_status, then reloads from page 1 with
                // a cleared list. The arrow is set up above and back down here.
                when (position) {
                    0 ->{
                        view!!.findViewById<TextView>(R.id.tv_order_type).setText(UtilTool.getStrValue(R.string.all_order_type))
                        view!!.findViewById<TextView>(R.id.tv_title_icon).setBackgroundResource(R.mipmap.icon_down)
                        order_status = "all"
                        pageCount = 1
                        orderList.clear()
                        getOrderListFromNet()
                    }
                    1 -> {
                        view!!.findViewById<TextView>(R.id.tv_order_type).setText(UtilTool.getStrValue(R.string.onhanding_order_type))
                        view!!.findViewById<TextView>(R.id.tv_title_icon).setBackgroundResource(R.mipmap.icon_down)
                        order_status = "processing"
                        pageCount = 1
                        orderList.clear()
                        getOrderListFromNet()
                    }
                    2 -> {
                        view!!.findViewById<TextView>(R.id.tv_order_type).setText(UtilTool.getStrValue(R.string.complete_order_type))
                        view!!.findViewById<TextView>(R.id.tv_title_icon).setBackgroundResource(R.mipmap.icon_down)
                        order_status = "complete"
                        pageCount = 1
                        orderList.clear()
                        getOrderListFromNet()
                    }
                    3 -> {
                        view!!.findViewById<TextView>(R.id.tv_order_type).setText(UtilTool.getStrValue(R.string.cancle_order_type))
                        view!!.findViewById<TextView>(R.id.tv_title_icon).setBackgroundResource(R.mipmap.icon_down)
                        order_status = "cancel"
                        pageCount = 1
                        orderList.clear()
                        getOrderListFromNet()
                    }
                }
            }
        })
        titlePopup!!.setOnDismissListener(object : PopupWindow.OnDismissListener{
            override fun onDismiss() {
                view!!.findViewById<TextView>(R.id.tv_title_icon).setBackgroundResource(R.mipmap.icon_down)
            }
        })
    }
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        // The list is cleared before the reply arrives; the request counter drops any earlier
        // reply still in flight.
        pageCount = 1
        orderList.clear()
        getOrderListFromNet()
    }
    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        // For example, pageCount 2 becomes 3 and page 3 is requested; if that fails, failed sets
        // it back to 2.
        pageCount += 1
        getOrderListFromNet()
    }
    override fun onDestroyView() {
        // Only defers to the base class; orderList and pageCount are reset by initDatas instead.
        super.onDestroyView()
    }
}

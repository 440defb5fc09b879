/*
 * A fragment that shows a server-side list of orders, page by page, with pull-to-refresh and a
 * status filter picked from a popup menu in the title bar. initViews must run before initDatas,
 * because initDatas uses the lateinit mAdapter that initViews creates. Every reload goes through
 * getOrderListFromNet, which posts the page number, page size and status. A successful reply is
 * parsed with Gson and appended to orderList, and the adapter is then notified. Pull-down and
 * filter changes reset to page 1 and clear the rows first; pull-up moves to the next page and
 * keeps the existing rows.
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

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class OrderPickRideCarFragment: BaseFragment(), PullToRefreshBase.OnRefreshListener2<RecyclerView> {
     lateinit var recyclerView: RecyclerView
     lateinit var mAdapter: OrderPickRideAdapter
     /**
      * Parsed rows are appended here, and initDatas hands this list to mAdapter.setDatas.
      */
     var orderList = ArrayList<TakeCarOrderBListean>()
     /**
      * The 1-based page sent as page_num. Pull-up raises it before the request, and a failed
      * current request lowers it again.
      */
     var pageCount = 1
     /**
      * The page size, kept as a string because it goes straight into the string params map as
      * page_size.
      */
     var PAGE_NUM = "10"
     /**
      * Sent as mobile_status. Popup positions 0 to 3 set it to "all", "processing", "complete" and
      * "cancel".
      */
     var order_status = "all"//订单状态
     protected var titlePopup: TitlePopMenu? = null
     // Fragment.requireView() is not in support-fragment 28.
     private fun requireView(): View = view!!

    override fun setContentView(): Int {
     return R.layout.fragment_rent_special_car
    }

    override fun initDatas() {
        // This runs again each time the pager makes the page's view anew, so the list starts over
        // from page 1 instead of adding page 1 to the rows it kept.
        pageCount = 1
        orderList.clear()
        getOrderListFromNet()
        mAdapter.setDatas(orderList)
    }

    /** Counts the list requests, so that only the reply to the latest one fills the list. */
    private var requestCount = 0
    private fun getOrderListFromNet() {
        // Each call takes a new number, and the callbacks compare against it. For example, if
        // request 2 is pending and a filter change starts request 3, request 2's reply finds 2 !=
        // 3 and is dropped.
        val request = ++requestCount
        val params = HashMap<String,String>()
        params["page_num"] = pageCount.toString()
        params["page_size"] = PAGE_NUM
        params["mobile_status"] = order_status
        TuYueAPI.postJSONString(UrlUtils.getPieceOrderList,params,object :TuYueAPI.TuYueCallBack{
            override fun success(obj: JSONObject?,jsonArray:JSONArray?, result: String) {
                // A reply overtaken by a filter change or a pull-down would add stale rows.
                if (request != requestCount) return
                // The reply can come back after the view is destroyed; then it touches nothing.
                if (view?.findViewById<PullToRefreshRecyclerView>(R.id.list) != null){
                    // The pull indicator is stopped before parsing, whether or not the reply
                    // carries an array.
                    view!!.findViewById<PullToRefreshRecyclerView>(R.id.list).onRefreshComplete()
                    if (jsonArray != null){
                        // A parse error ends the loop early; rows already added stay, and the
                        // adapter is still notified below.
                        try {
                            // With an empty array the range is 0..-1, so the body never runs.
                            for (i in 0..(jsonArray.length() - 1)){
                                val gson = GsonBuilder().create()
                                val mTakeCarOrderBListean = gson.fromJson(jsonArray.optJSONObject(i).toString(),TakeCarOrderBListean::class.java)
                                // Every parsed row gets this fixed order_type, which replaces any
                                // value the JSON supplied.
                                mTakeCarOrderBListean.order_type = "拼"
                                orderList.add(mTakeCarOrderBListean)
                            }
                        }catch (e:Exception){
                            LogUtils.logv("hhh",e.toString())
                        }
                    }
                    // This also runs when jsonArray is null, so a list cleared for page 1 is shown
                    // as empty.
                    mAdapter.notifyDataSetChanged()
                }
            }

            override fun failed(errorCode:Int,msg: String) {
                if (view?.findViewById<PullToRefreshRecyclerView>(R.id.list) != null){
                    view!!.findViewById<PullToRefreshRecyclerView>(R.id.list).onRefreshComplete()
                }
                // The failed page is asked for again by the next pull-up.
                if (request == requestCount) pageCount -= 1
                // The toast is shown even for an overtaken request, because only the page rollback
                // checks request. If a page-1 request fails, pageCount drops to 0, and the next
                // pull-up asks for page 1.
                APP.instance.showToast(msg)
            }
        })
    }

    override fun initViews() {
        initTitlePopData()
        // refreshableView is the RecyclerView inside the pull-to-refresh wrapper; the layout
        // manager and adapter go on it.
        recyclerView = requireView().findViewById<PullToRefreshRecyclerView>(R.id.list).refreshableView
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        // BOTH enables pull-down and pull-up, which call onPullDownToRefresh and onPullUpToRefresh
        // once initListener registers this fragment.
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.list).mode = PullToRefreshBase.Mode.BOTH
        mAdapter = object :OrderPickRideAdapter(){
            override fun onItemClicked(data: Any?, pos: Int, adapter: RecyclerView.Adapter<*>?) {
                // The cast throws if a row is not a TakeCarOrderBListean. The order's id goes to
                // OrderPieceDetail under "ORDER_ID".
                val takeCarOrderBListean = data as TakeCarOrderBListean
                val intent = Intent(APP.instance.context,OrderPieceDetail::class.java)
                intent.putExtra("ORDER_ID",takeCarOrderBListean.id)
                startActivity(intent)
            }
        }
        recyclerView.setAdapter(mAdapter)
        initListener()
    }

    /**
     * Registers this fragment for both refresh directions and wires the title bar so that it opens
     * the status popup.
     */
    private fun initListener() {
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.list).setOnRefreshListener(this)
        //titlepop
        requireView().findViewById<LinearLayout>(R.id.ll_title_select).setOnClickListener(object : View.OnClickListener{
            // Here view is the clicked title layout, which anchors the popup. The arrow turns up
            // while the popup is open.
            override fun onClick(view: View?) {
                (titlePopup as TitlePopMenu).show(view, true)
                requireView().findViewById<TextView>(R.id.tv_title_icon).setBackgroundResource(R.mipmap.icon_up)
            }
        })
    }

    private fun initTitlePopData() {
        // The width is 90 dp converted to pixels. The four actions added below are in the same
        // order as positions 0 to 3 in onItemClick.
        titlePopup = TitlePopMenu(APP.instance.context,UtilTool.dip2px(90.0),ViewGroup.LayoutParams.WRAP_CONTENT)
        (titlePopup as TitlePopMenu).addAction(ActionItem(APP.instance.context,UtilTool.getStrValue(R.string.all_order_type)))
        (titlePopup as TitlePopMenu).addAction(ActionItem(APP.instance.context,UtilTool.getStrValue(R.string.onhanding_order_type)))
        (titlePopup as TitlePopMenu).addAction(ActionItem(APP.instance.context,UtilTool.getStrValue(R.string.complete_order_type)))
        (titlePopup as TitlePopMenu).addAction(ActionItem(APP.instance.context,UtilTool.getStrValue(R.string.cancle_order_type)))
        (titlePopup as TitlePopMenu).setItemOnClickListener(object :TitlePopMenu.OnItemOnClickListener{
            // Each branch sets the title text, turns the arrow back down, stores the new status
            // and restarts from page 1 with the rows cleared. The fresh request number makes any
            // reply for the old filter get dropped.
            override fun onItemClick(item: ActionItem?, position: Int) {
                (titlePopup as TitlePopMenu).setSelector(position)
                requireView().findViewById<TextView>(R.id.tv_title_icon).setBackgroundResource(R.mipmap.icon_up)
                when(position){
                    0 ->{
                        requireView().findViewById<TextView>(R.id.tv_order_type).text = UtilTool.getStrValue(R.string.all_order_type)
                        requireView().findViewById<TextView>(R.id.tv_title_icon).setBackgroundResource(R.mipmap.icon_down)
                        order_status = "all"
                        pageCount = 1
                        orderList.clear()
                        getOrderListFromNet()
                    }
                    1 ->{
                        requireView().findViewById<TextView>(R.id.tv_order_type).text = UtilTool.getStrValue(R.string.onhanding_order_type)
                        requireView().findViewById<TextView>(R.id.tv_title_icon).setBackgroundResource(R.mipmap.icon_down)
                        order_status = "processing"
                        pageCount = 1
                        orderList.clear()
                        getOrderListFromNet()
                    }
                    2 ->{
                        requireView().findViewById<TextView>(R.id.tv_order_type).text = UtilTool.getStrValue(R.string.complete_order_type)
                        requireView().findViewById<TextView>(R.id.tv_title_icon).setBackgroundResource(R.mipmap.icon_down)
                        order_status = "complete"
                        pageCount = 1
                        orderList.clear()
                        getOrderListFromNet()
                    }
                    3 ->{
                        requireView().findViewById<TextView>(R.id.tv_order_type).text = UtilTool.getStrValue(R.string.cancle_order_type)
                        requireView().findViewById<TextView>(R.id.tv_title_icon).setBackgroundResource(R.mipmap.icon_down)
                        order_status = "cancel"
                        pageCount = 1
                        orderList.clear()
                        getOrderListFromNet()
                    }

                }
            }
        })
        (titlePopup as TitlePopMenu).setOnDismissListener(object : PopupWindow.OnDismissListener{
            // Turns the arrow down again when the popup closes without a choice.
            override fun onDismiss() {
                requireView().findViewById<TextView>(R.id.tv_title_icon).setBackgroundResource(R.mipmap.icon_down)
            }

        })
    }

    /**
     * Clears the rows and restarts from page 1. The new request number discards replies still
     * pending for earlier pages.
     */
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        pageCount = 1
        orderList.clear()
        getOrderListFromNet()
    }

    /**
     * Asks for the following page without clearing, so its rows append below the ones already
     * shown.
     */
    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        pageCount += 1
        getOrderListFromNet()
    }

    /**
     * Only defers to the base class. Replies that arrive after this find no list view and change
     * nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}

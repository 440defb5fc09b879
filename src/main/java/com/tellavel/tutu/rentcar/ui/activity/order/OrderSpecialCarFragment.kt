/*
 * Shows a paged list of special-car orders that can be filtered by status from a popup menu in the
 * title bar. initViews builds the popup, sets up the pull-to-refresh list in both directions and
 * attaches the adapter, and initDatas then starts the first fetch. Every fetch goes through
 * getSpecialOrders, which reads specialPage and order_status, appends the parsed rows to dataList
 * and gives the whole accumulated list to the adapter. A status change, a pull-down or a return
 * from the detail screen resets to page 1 and clears dataList before fetching, while a pull-up
 * only advances the page.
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
import com.tellavel.tutu.rentcar.model.SpecialOrderDetail
import com.tellavel.tutu.rentcar.ui.adapter.OrderSpecialAdapter
import com.tellavel.tutu.rentcar.ui.adapter.divider.SpacesItemDecoration
import com.tellavel.tutu.rentcar.ui.fragment.BaseFragment
import com.tellavel.tutu.rentcar.ui.view.TitlePopMenu
import com.tellavel.tutu.rentcar.utils.UtilTool
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_rent_special_car.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * 专车订单
 */

class OrderSpecialCarFragment : BaseFragment(), PullToRefreshBase.OnRefreshListener2<RecyclerView> {

    /**
     * One-based page number sent as page_num. It is reset to 1 on every reload and incremented
     * before each pull-up fetch.
     */
    var specialPage = 1
    /**
     * Kept as a String because it is sent directly as page_size. The success callback converts it
     * to a number to detect the last page.
     */
    var PAGE_NUM = "10"

    /**
     * Holds every row loaded since the last reset, because each response is appended to it.
     */
    var dataList = arrayListOf<SpecialOrderDetail>()
    /**
     * Sent as mobile_status. The popup handler sets it to "all", "processing", "complete" or
     * "cancel".
     */
    var order_status = "all"
    protected var titlePopup: TitlePopMenu? = null // 标题弹出框

    lateinit var mRecyclerView: RecyclerView
    lateinit var mSpecialAdapter: OrderSpecialAdapter

    override fun setContentView(): Int = R.layout.fragment_rent_special_car

    override fun initViews() {
        // Must run before initListener, because the click handler casts titlePopup to a non-null
        // TitlePopMenu.
        initTitlePopData()
        // BOTH turns on pull-down and pull-up, and each is routed to one of the two callbacks
        // below because this fragment is the listener.
        list.mode = PullToRefreshBase.Mode.BOTH
        list.setOnRefreshListener(this)
        mRecyclerView = list.refreshableView

        mSpecialAdapter = object : OrderSpecialAdapter() {
            override fun onItemClicked(data: SpecialOrderDetail?, pos: Int, adapter: RecyclerView.Adapter<*>?) {
                // Opened for a result so that onActivityResult can reload the list when the detail
                // screen closes.
                startActivityForResult(SpecialOrderDetailActivity.createIntent(activity!!, data!!.id), SpecialOrderDetailActivity.RequestCode)
            }
        }
        mRecyclerView.adapter = mSpecialAdapter
        mRecyclerView.addItemDecoration(SpacesItemDecoration(10))

        mRecyclerView.layoutManager = LinearLayoutManager(activity)

        initListener()
    }

    /**
     * 设置事件
     */
    private fun initListener() {
        //订单状态
        ll_title_select.setOnClickListener {
            (titlePopup as TitlePopMenu).show(it, true)
            // The arrow points up while the menu is open, and the dismiss listener turns it back
            // down.
            tv_title_icon.setBackgroundResource(R.mipmap.icon_up)
        }
    }

    /**
     * 设置标题栏弹出数据
     */
    private fun initTitlePopData() {
        // The menu is 90 dp wide. The order of the four addAction calls fixes the positions 0 to 3
        // that onItemClick switches on.
        titlePopup = TitlePopMenu(APP.instance.context, UtilTool.dip2px(90.0), ViewGroup.LayoutParams.WRAP_CONTENT)
        (titlePopup as TitlePopMenu).addAction(ActionItem(APP.instance.context, UtilTool.getStrValue(R.string.all_order_type)))
        (titlePopup as TitlePopMenu).addAction(ActionItem(APP.instance.context, UtilTool.getStrValue(R.string.onhanding_order_type)))
        (titlePopup as TitlePopMenu).addAction(ActionItem(APP.instance.context, UtilTool.getStrValue(R.string.complete_order_type)))
        (titlePopup as TitlePopMenu).addAction(ActionItem(APP.instance.context, UtilTool.getStrValue(R.string.cancle_order_type)))
        (titlePopup as TitlePopMenu).setItemOnClickListener(object : TitlePopMenu.OnItemOnClickListener {
            override fun onItemClick(item: ActionItem?, position: Int) {
                (titlePopup as TitlePopMenu).setSelector(position)
                // Every branch does the same reset with its own label and status. For example,
                // position 2 sets "complete", goes back to page 1, empties dataList and fetches.
                when (position) {
                    0 -> {
                        tv_order_type.text = UtilTool.getStrValue(R.string.all_order_type)
                        tv_title_icon.setBackgroundResource(R.mipmap.icon_down)
                        order_status = "all"
                        specialPage = 1
                        dataList.clear()
                        getSpecialOrders()
                    }
                    1 -> {
                        tv_order_type.text = UtilTool.getStrValue(R.string.onhanding_order_type)
                        tv_title_icon.setBackgroundResource(R.mipmap.icon_down)
                        order_status = "processing"
                        specialPage = 1
                        dataList.clear()
                        getSpecialOrders()
                    }
                    2 -> {
                        tv_order_type.text = UtilTool.getStrValue(R.string.complete_order_type)
                        tv_title_icon.setBackgroundResource(R.mipmap.icon_down)
                        order_status = "complete"
                        specialPage = 1
                        dataList.clear()
                        getSpecialOrders()
                    }
                    3 -> {
                        tv_order_type.text = UtilTool.getStrValue(R.string.cancle_order_type)
                        tv_title_icon.setBackgroundResource(R.mipmap.icon_down)
                        order_status = "cancel"
                        specialPage = 1
                        dataList.clear()
                        getSpecialOrders()
                    }
                }
            }
        })
        //弹出消失监听
        (titlePopup as TitlePopMenu).setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // Runs on any dismissal, including after an item tap, so the arrow always returns
                // to down.
                tv_title_icon.setBackgroundResource(R.mipmap.icon_down)
            }
        })
    }

    override fun initDatas() {
        getSpecialOrders()
    }

    /**
     * 下拉刷新、加载更多
     */
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        // Clearing first matters, because the success callback appends instead of replacing.
        specialPage = 1
        dataList.clear()
        getSpecialOrders()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        specialPage++
        getSpecialOrders()
    }

    /**
     * 专车订单列表
     */
    private fun getSpecialOrders() {
        val params: Map<String, String> = mapOf(
                "page_num" to specialPage.toString(),
                "page_size" to PAGE_NUM,
                "mobile_status" to order_status
        )
        TuYueAPI.postJSONString(UrlUtils.apiSpecialOrderList, params, object : TuYueAPI.TuYueCallBack {
            /**
             * 成功
             */
            override fun success(t: JSONObject?, a: JSONArray?, result: String) {
                // Checks that the synthetic list view still exists when the asynchronous response
                // arrives.
                if (list != null) {
                    list.onRefreshComplete()
                    if (a != null) {
                        // A short page marks the end. For example, 7 rows against a page size of
                        // 10 shows the toast, but those 7 rows are still added. An empty array
                        // also shows the toast.
                        if (a.length() < PAGE_NUM.toFloat()) {
                            APP.instance.showToast(UtilTool.getStrValue(R.string.data_end))
                        }
                        // The range 0..-1 is empty, so a zero-length array adds nothing.
                        for (i in 0..(a.length() - 1)) {
                            val item = a.optJSONObject(i)
                            val orderItem = GsonBuilder().create().fromJson(item.toString(), SpecialOrderDetail::class.java)
                            // Every parsed order gets this type label before it is stored.
                            orderItem.orderTypeStr = "专"
                            dataList.add(orderItem)
                        }
                    }
                    // dataList holds every page loaded so far, so the whole list replaces the rows.
                    mSpecialAdapter.addDatas(dataList, true)
                }
            }

            /**
             * 失败
             */
            override fun failed(code: Int, msg: String) {
                // Stops the refresh spinner on failure as well. The message toast is shown whether
                // or not the view still exists.
                if (list != null) {
                    list.onRefreshComplete()
                }
                APP.instance.showToast(msg)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause, so the analytics page span matches the time this
        // fragment is visible.
        MobclickAgent.onPageStart("OrderSpecialCarFragment")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("OrderSpecialCarFragment")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads from page 1 whatever resultCode the detail screen returned.
        if (requestCode == SpecialOrderDetailActivity.RequestCode) {
            specialPage = 1
            dataList.clear()
            getSpecialOrders()
        }

    }

    override fun onDestroyView() {
        // Adds nothing to the base behaviour.
        super.onDestroyView()
    }
}

/*
 * Lists push messages page by page in a pull-to-refresh RecyclerView. requestDataFromNet posts
 * page_num and page_size to the message-list endpoint. It parses each element of the returned
 * array into a PushMsgModel, appends it to listData and hands the whole list to the adapter.
 * Pull-down and any activity result reset to page 1 and clear the list. Pull-up, and the tab
 * becoming visible again, advance page_num and append. Because listData builds up across requests,
 * it must be cleared before the request that starts a fresh list.
 */
package com.tellavel.tutu.rentcar.ui.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.tellavel.tutu.rentcar.APP
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.model.PushMsgModel
import com.tellavel.tutu.rentcar.ui.adapter.MsgAdapter
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_msg.*
import org.json.JSONArray
import org.json.JSONObject

/**
 * OnRefreshListener2 gives separate callbacks for pull-down and pull-up, so each can treat
 * page_num differently.
 */
class MsgFragment : BaseFragment(),
        PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    lateinit var adapter: MsgAdapter
    lateinit var recyclerView: RecyclerView
    //网络请求
    var page_num: Int = 1
    /**
     * page_size serves both as the request size and as the last-page test: a response shorter than
     * 10 means no more data.
     */
    var page_size: Int = 10
    /**
     * listData holds every page loaded since the last clear. The adapter is always given this full
     * list, not just the new page.
     */
    var listData: ArrayList<PushMsgModel> = ArrayList()
    override fun initDatas() {
        requestDataFromNet()
    }

    /*********************************************************************
     * 网络
     * ***************************************************************** */
    private fun requestDataFromNet() {

        // Both values are sent as strings. For example, the third page sends page_num "3" and
        // page_size "10".
        val params = mapOf(Pair("page_num", "$page_num"), Pair("page_size", "$page_size"))
        TuYueAPI.Factory.postJSONString(UrlUtils.msgPushListGet, params, object : TuYueAPI.TuYueCallBack {
            override fun success(t: JSONObject?, a: JSONArray?, result: String) {
                // onRefreshComplete runs first in both callbacks, so the refresh indicator stops
                // whether or not data arrives.
                list.onRefreshComplete()
                if (a != null) {
                    // For example, 7 items with page_size 10 shows the data_end toast. Those 7
                    // items are still appended below.
                    if (a.length() < page_size) {//判断是否加载全
                        APP.instance.showToast(APP.instance.getString(R.string.data_end))
                    }
                    for (i in 0 until a.length()) {
                        val gson = GsonBuilder().create()
                        // Each array element is turned back into a JSON string and parsed by Gson
                        // into a PushMsgModel.
                        val order = gson.fromJson(a.getJSONObject(i).toString(), PushMsgModel::class.java)
                        listData.add(order)
                    }
                }
                // This runs even when the array is null, and the adapter then shows the existing
                // list again.
                adapter.setDatas(listData as List<Any>)
            }

            override fun failed(code: Int, msg: String) {
                list.onRefreshComplete()
                APP.instance.showToast(APP.instance.getString(R.string.net_error))
            }
        })
    }

    override fun setContentView(): Int {
        return R.layout.fragment_msg
    }

    override fun initViews() {
        recyclerView = list.refreshableView
        recyclerView.layoutManager = LinearLayoutManager(context)
        // BOTH enables the pull-down (reload) and pull-up (next page) gestures.
        list.mode = PullToRefreshBase.Mode.BOTH
        list.setOnRefreshListener(this)
        adapter = object : MsgAdapter() {
            override fun onItemClicked(data: Any?, pos: Int, adapter: RecyclerView.Adapter<*>?) {
                val datas = data as PushMsgModel
            }
        }
        recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("MsgFragment")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("MsgFragment")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Becoming visible again fetches the next page and appends it rather than reloading from
        // page 1.
        if (!hidden) {
            page_num++
            requestDataFromNet()
        }
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        // Resetting the page and clearing the list together make the next response replace the
        // list instead of extending it.
        page_num = 1
        listData.clear ()
        requestDataFromNet()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        // The page number moves forward before the request, so the response is appended after the
        // pages already shown.
        page_num++
        requestDataFromNet()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This reloads from page 1 for any request code or result.
        page_num = 1
        listData.clear ()
        requestDataFromNet()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}

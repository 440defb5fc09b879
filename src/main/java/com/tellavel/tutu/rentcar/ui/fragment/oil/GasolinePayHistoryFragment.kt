/*
 * Shows a paged list of fuel payment history records in a pull-to-refresh RecyclerView. initViews
 * wires pull-down to refresh, which resets page to 1, and pull-up to loadMore, which increments
 * it. Both then call loadDataFromNet, which posts the page number and size and parses each JSON
 * array entry into a FuelHistory with Gson. The page counter is shared state: page == 1 tells the
 * adapter to replace its rows rather than append, and a failed request steps it back. The network
 * callbacks use adapter and list, so initViews must have run before any response arrives.
 */
package com.tellavel.tutu.rentcar.ui.fragment.oil

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.tellavel.tutu.rentcar.APP
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.model.FuelHistory
import com.tellavel.tutu.rentcar.ui.adapter.FuelAdapter
import com.tellavel.tutu.rentcar.ui.adapter.divider.SpacesItemDecoration
import com.tellavel.tutu.rentcar.ui.fragment.BaseFragment
import com.tellavel.tutu.rentcar.utils.UtilTool
import kotlinx.android.synthetic.main.fragment_gasoline_list.*
import org.json.JSONArray
import org.json.JSONObject

class GasolinePayHistoryFragment : BaseFragment() {

    lateinit var adapter: FuelAdapter
    lateinit var recyclerView: RecyclerView

    /**
     * Current page, starting at 1. It is sent as page_num and decides whether results replace or
     * append.
     */
    var page = 1
    /**
     * Page size sent as page_size. A reply shorter than this is read as the last page.
     */
    val PAGE_NUM = 10
    override fun initDatas() {
        loadDataFromNet()
    }

    override fun setContentView(): Int = R.layout.fragment_gasoline_list

    override fun initViews() {
        recyclerView = list.refreshableView
        list.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                refresh()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                loadMore()
            }

        })
        adapter = FuelAdapter()
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(SpacesItemDecoration(0, 0, 1, 0))
        recyclerView.layoutManager = LinearLayoutManager(activity)
    }


    fun loadMore() {
        // Advances before the request so that the next page is fetched. The failed callback undoes
        // this.
        page++
        loadDataFromNet()
    }

    fun refresh() {
        page = 1
        loadDataFromNet()
    }

    fun loadDataFromNet() {
        // Example: after two pull-ups page is 3, so this asks for page_num 3 with page_size 10.
        TuYueAPI.Factory.postJSONString(UrlUtils.apiFuelList, mapOf(Pair("page_num", page.toString()), Pair("page_size", PAGE_NUM.toString())), object : TuYueAPI.TuYueCallBack {
            override fun success(t: JSONObject?, a: JSONArray?, result: String) {
                // Stops the refresh indicator first, so it also ends when the array is null.
                list.onRefreshComplete()
                if (a != null) {
                    // Example: 7 items with PAGE_NUM 10 shows the end-of-data toast. Exactly 10
                    // items does not, so a further short or empty page is needed to show it.
                    if (a.length() < PAGE_NUM) {
                        APP.instance.showToast(UtilTool.getStrValue(R.string.data_end))
                    }
                    val dataList = ArrayList<FuelHistory>()
                    for (i in 0..a.length() - 1) {
                        var gson = GsonBuilder().create()
                        val order = gson.fromJson(a.optJSONObject(i).toString(), FuelHistory::class.java)
                        dataList.add(order)
                    }
                    // page == 1 passes true, so a refresh replaces the earlier rows and later
                    // pages are added after them.
                    adapter.addDatas(dataList, page == 1)
                }
            }

            override fun failed(code: Int, msg: String) {
                list.onRefreshComplete()
                // The next pull-up asks for the page that failed again.
                if (page > 1) page--
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): GasolinePayHistoryFragment {
            return GasolinePayHistoryFragment()
        }

    }
}

/*
 * Shows the fuel card screen as two pages, charging and charge history, inside a ViewPager with
 * two sub tabs above it. onCreate sets up WeChat pay through BCPay. It then calls initViews, which
 * wires the tabs and highlights the left one. Next, initDatas requests the fuel info and installs
 * the pager adapter. The pages appear only after the reply carries a non-empty fuel_card. Tab taps
 * move the pager and page swipes restyle the tabs, so the two stay in step.
 */
package com.tellavel.tutu.rentcar.ui.activity.oil

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.beecloud.BCPay

import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity
import com.tellavel.tutu.rentcar.ui.fragment.oil.GasolinePayFragment
import com.tellavel.tutu.rentcar.ui.fragment.oil.GasolinePayHistoryFragment
import com.tellavel.tutu.rentcar.utils.CommonUtils
import com.tellavel.tutu.rentcar.utils.LogUtils
import com.tellavel.tutu.rentcar.utils.WXUtils

import kotlinx.android.synthetic.main.activity_gasoline_card.*

import org.json.JSONArray
import org.json.JSONObject

import java.util.ArrayList

class GasolineCardActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_gasoline_card)

        // WeChat pay is set up before any fragment that may start a payment is created.
        BCPay.initWechatPay(this, WXUtils.APP_ID)

        initViews()
        initDatas()
    }

    /**
     * Starts empty, so the pager shows no pages until the request succeeds.
     */
    val fragmentList = ArrayList<Fragment>()

    lateinit var adapter : InnerPagerAdapter

    private fun initDatas() {
        // success uses the lateinit adapter, which is assigned below this call, so the callback
        // has to run after initDatas returns.
        TuYueAPI.postJSONString(UrlUtils.apiFuelInfo, mapOf(), object : TuYueAPI.TuYueCallBack {
            override fun success(t: JSONObject?, jsonArray: JSONArray?, result: String) {
                // The !! throws if success is ever delivered with a null object.
                val fuelcard = t!!.optString("fuel_card")
                // An empty fuel_card shows the server's msg, or R.string.error_msg when msg is
                // absent, and adds no pages.
                if (TextUtils.isEmpty(fuelcard))
                    LogUtils.toast(this@GasolineCardActivity, t.optString("msg", getString(R.string.error_msg)))
                else {
                    // The order fixes page positions: 0 is charging and 1 is history, matching
                    // sub_tab_1 and sub_tab_2.
                    fragmentList.add(GasolinePayFragment.newInstance(fuelcard))
                    fragmentList.add(GasolinePayHistoryFragment.newInstance())

                    // The adapter now holds this same list object, and the notify call makes the
                    // pager request the two pages.
                    adapter.innerList = fragmentList
                    adapter.notifyDataSetChanged()
                }
            }

            override fun failed(code: Int, msg: String) {
                LogUtils.toast(this@GasolineCardActivity, msg)
            }

        })

        adapter = InnerPagerAdapter(supportFragmentManager)

        viewPager.adapter = adapter

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Position 0 highlights the left tab; any other position highlights the right one.
                showTab(position == 0)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

        })
    }

    private fun initViews() {
        enableBack()
        setTitleMid(R.string.gasoline_card)
        sub_tab_1.setOnClickListener {
            showTab(true)
            viewPager.currentItem = 0
        }
        sub_tab_2.setOnClickListener {
            showTab(false)
            viewPager.currentItem = 1
        }
        showTab(true)
    }

    //切换子tab
    fun showTab(isTabLeft: Boolean) {
        // Each sub tab contains views with ids text and bottom_line, and both tabs are restyled
        // together on every call.
        val tv_tab1 = sub_tab_1.findViewById<TextView>(R.id.text)
        val line_left = sub_tab_1.findViewById<View>(R.id.bottom_line)
        // The selected tab gets green text and a visible underline. The other tab gets gray text
        // and an INVISIBLE underline, which keeps its space so the layout does not shift.
        tv_tab1.setTextColor(if (isTabLeft) CommonUtils.getColor(R.color.themeGreen) else CommonUtils.getColor(R.color.gray))
        line_left.visibility = if (isTabLeft) View.VISIBLE else View.INVISIBLE

        val tv_tab2 = sub_tab_2.findViewById<TextView>(R.id.text)
        val line_rt = sub_tab_2.findViewById<View>(R.id.bottom_line)
        tv_tab2.setTextColor(if (isTabLeft) CommonUtils.getColor(R.color.gray) else CommonUtils.getColor(R.color.themeGreen))
        line_rt.visibility = if (isTabLeft) View.INVISIBLE else View.VISIBLE
        // The labels are set again on every call, not just once.
        tv_tab1.text = getString(R.string.gasoline_charge)
        tv_tab2.text = getString(R.string.gasoline_charge_history)
    }

    class InnerPagerAdapter(fm: FragmentManager): FragmentPagerAdapter(fm) {
        var innerList = ArrayList<Fragment>()

        /**
         * The position must be below innerList.size; the pager only asks for positions under
         * getCount.
         */
        override fun getItem(position: Int): Fragment? {
            return innerList[position]
        }

        /**
         * This is zero until the API reply fills the list, for example two after a successful
         * reply.
         */
        override fun getCount() = innerList.size
    }
}

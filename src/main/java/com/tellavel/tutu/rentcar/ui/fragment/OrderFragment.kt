/*
 * Hosts five order-list child fragments in a ViewPager, with a fixed TabLayout above it. initViews
 * fills mFragmentList and mTitleList in matching order, so index i in both refers to the same
 * order type. MyPagerAdapter serves pages from the fragment list and titles from the outer
 * mTitleList, which is why it is an inner class. The TabLayout is then bound to the pager so tabs
 * and swipes stay in step.
 */
package com.tellavel.tutu.rentcar.ui.fragment

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.ui.activity.order.OrderPickRideCarFragment
import com.tellavel.tutu.rentcar.ui.activity.order.OrderRentByOneCarFragment
import com.tellavel.tutu.rentcar.ui.activity.order.OrderRentCarFragment
import com.tellavel.tutu.rentcar.ui.activity.order.OrderSpecialCarFragment
import com.tellavel.tutu.rentcar.ui.activity.order.OrderSpecialLineFragment
import com.tellavel.tutu.rentcar.utils.UtilTool
import kotlinx.android.synthetic.main.fragment_order_list.*

class OrderFragment : BaseFragment() {
    // Must stay in step with mFragmentList, because getPageTitle looks titles up by pager
    // position.
    private val mTitleList = ArrayList<String>()
    private val mFragmentList = ArrayList<Fragment>()

    override fun initDatas() {

    }

    override fun setContentView(): Int {
        return R.layout.fragment_order_list
    }

    override fun initViews() {
        // Each fragment is followed by its title, which keeps both lists aligned: special car,
        // rent car, piece car, charter car, special line.
        mFragmentList.add(OrderSpecialCarFragment())

        mTitleList.add(UtilTool.getStrValue(R.string.special_car_type))
        mFragmentList.add(OrderRentCarFragment())
        mTitleList.add(UtilTool.getStrValue(R.string.rent_car_type))
        mFragmentList.add(OrderPickRideCarFragment())
        mTitleList.add(UtilTool.getStrValue(R.string.piece_car_type))
        mFragmentList.add(OrderRentByOneCarFragment())
        mTitleList.add(UtilTool.getStrValue(R.string.charter_car_type))
        mFragmentList.add(OrderSpecialLineFragment())
        mTitleList.add(UtilTool.getStrValue(R.string.special_line_type))

        // Fixed mode spreads all five tabs across the width with no scrolling.
        tb_subTab.tabMode = TabLayout.MODE_FIXED
        tb_subTab.addTab(tb_subTab.newTab().setText(mTitleList[0]))
        // The child fragment manager makes the pages belong to this fragment, not to the host
        // activity.
        val mAdapter = MyPagerAdapter(childFragmentManager, mFragmentList)
        vp_container.adapter = mAdapter
        // setupWithViewPager links tab selection and page swipes both ways and builds one tab per
        // page from getPageTitle.
        tb_subTab.setupWithViewPager(vp_container)
        tb_subTab.setTabsFromPagerAdapter(mAdapter)

    }




    override fun onDestroyView() {
        super.onDestroyView()

    }

    // Inner so getPageTitle can read the outer mTitleList.
    inner class MyPagerAdapter : FragmentPagerAdapter {

        private var mFragments: List<Fragment>? = null

        constructor(fm: FragmentManager) : super(fm) {}

        constructor(fm: FragmentManager, fragments: List<Fragment>) : super(fm) {
            mFragments = fragments
        }

        override fun getItem(position: Int): Fragment {
            // FragmentPagerAdapter calls this only when a page's fragment is not already in the
            // manager, and it returns the same instance from the list each time.
            return mFragments!![position]
        }

        override fun getCount(): Int {
            // With the list from initViews this is 5, which matches the number of titles.
            return mFragments!!.size

        }
        override fun getPageTitle(position: Int): CharSequence {
            return mTitleList[position]
        }
    }
}

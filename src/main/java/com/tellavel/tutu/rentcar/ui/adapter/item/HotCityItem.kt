/*
 * Fills a flow layout inside the given row view with one fixed-width text cell per city, sized so
 * that three cells share the row. A tap on any cell goes to the listener with that city and its
 * list index.
 */
package com.tellavel.tutu.rentcar.ui.adapter.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.model.City
import com.tellavel.tutu.rentcar.ui.adapter.BaseDuoItemRecyclerAdapter
import com.tellavel.tutu.rentcar.utils.CommonUtils

object HotCityItem {
    fun setViews(view: View, cityList: List<City>, listener: BaseDuoItemRecyclerAdapter.OnRecyclerViewItemClickedListener) {
        val ctx = view.context
        val flowLayout = view.findViewById(R.id.flow_layout) as ViewGroup
        // Clearing first keeps repeated calls on a reused view from stacking duplicate cells.
        flowLayout.removeAllViews()
        view.setOnClickListener(null)

        val inflater = LayoutInflater.from(ctx)
        val margin = 10

        val screenWidth = (CommonUtils.getScreenWidth() - CommonUtils.dipToPixels(40f)).toInt() //指定每个的宽度
        // Integer math: 1040 usable pixels gives 1040/3 - 20 = 326, and each cell below is then
        // 306 wide plus 10 on each side.
        val cellWidth = screenWidth / 3 - margin * 2

        for (i in cityList.indices) {
            val city = cityList[i]
            // Inflated without a parent, so the layout's own root params are dropped and lp is
            // supplied at addView instead.
            val cell = inflater.inflate(R.layout.item_hot_city_cell, null, false) as TextView
            cell.text = city.name
            val lp = ViewGroup.MarginLayoutParams(cellWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.setMargins(margin, margin, margin, margin)
            cell.setOnClickListener(object:View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onItemClicked(city, i, null)
                }
            })
            flowLayout.addView(cell, lp)
        }
    }

}

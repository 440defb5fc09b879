/*
 * Backs a city picker list in which row 0 shows the current city, row 1 holds the whole hot-city
 * list, and every later row is an ordinary city offset by two. The VIEW_TYPE enum maps positions
 * to type values and type values to layouts. getViewTypeByPosition, getLayoutByType and
 * getDataByPosition answer per position, and onBindingViewHolder casts the data by type before
 * handing it to the matching item helper. The add methods and setCurrentCity change the stored
 * state and then refresh the whole list.
 */
package com.tellavel.tutu.rentcar.ui.adapter

import android.view.View

import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.model.City
import com.tellavel.tutu.rentcar.ui.adapter.item.CityListItem
import com.tellavel.tutu.rentcar.ui.adapter.item.CurrentCityItem
import com.tellavel.tutu.rentcar.ui.adapter.item.HotCityItem

import java.util.ArrayList

class CityListAdapter : BaseDuoItemRecyclerAdapter() {
     var currentCityStr:String = ""
    enum class VIEW_TYPE constructor(val value: Int) {
        CURRENT_CITY(0),
        HOT_CITY(1),
        CITY_LIST(2);
        companion object {
            /**
             * Positions 0 and 1 are the fixed rows; any other position, negatives included, is a
             * city row.
             */
            fun getViewTypeByPosition(pos: Int): VIEW_TYPE {
                if (pos == 0) {
                    return CURRENT_CITY
                } else if (1 == pos) {
                    return HOT_CITY
                } else {
                    return CITY_LIST
                }
            }

            /**
             * Any value other than the first two, unknown ones included, falls back to the plain
             * city layout.
             */
            fun getLayoutByValue(value: Int): Int {
                if (CURRENT_CITY.value == value) {
                    return R.layout.item_city_location
                } else if (HOT_CITY.value == value) {
                    return R.layout.item_hot_city
                } else {
                    return R.layout.item_city
                }
            }
        }
    }

    var mListCity: MutableList<City>? = null
    /**
     * Creates the list on first use; with isClean false the cities are appended, so passing the
     * same list twice duplicates its entries.
     */
    fun addCitys(value: List<City>?, isClean: Boolean) {
        if (this.mListCity == null) {
            this.mListCity = ArrayList<City>()
        }
        if (isClean) this.mListCity!!.clear()
        // A null value throws here, after a clean has already emptied the list.
        mListCity!!.addAll(value!!)
        notifyDataSetChanged()
    }

    var mListHotCity: MutableList<City>? = null
    /**
     * Follows the same create, clear-or-append rule as addCitys, but hot cities feed only row 1,
     * so they do not change getTotalItemCount.
     */
    fun addHotCitys(value: List<City>?, isClean: Boolean) {
        if (mListHotCity == null) mListHotCity = ArrayList<City>()
        if (isClean) mListHotCity!!.clear()
        mListHotCity!!.addAll(value!!)
        notifyDataSetChanged()
    }

    /**
     * Example: 10 cities give 12 rows, and while mListCity is still null the count is 2.
     */
    override fun getTotalItemCount(): Int {
        var size = 0
        if (mListCity != null) size = mListCity!!.size
        size += 2 // includes: currentCity, HotCity
        return size
    }

    /**
     * The casts mirror getDataByPosition: row 0 gets a City, row 1 gets the hot-city list together
     * with the click listener, and other rows get a City.
     */
    override fun onBindingViewHolder(v: View, data: Any, position: Int, type: Int) {
        if (type == VIEW_TYPE.CURRENT_CITY.value) {
            CurrentCityItem.setViews(v, (data as City))
        } else if (type == VIEW_TYPE.HOT_CITY.value) {
            HotCityItem.setViews(v, (data as List<City>), mOnRecyclerViewItemClickedListener)
        } else {
            CityListItem.setViews(v, (data as City))
        }
    }

    override fun onInitViewHolder(vh: VirtualViewHolder, v: View) {
    }

    override fun getViewTypeByPosition(pos: Int): Int {
        return VIEW_TYPE.getViewTypeByPosition(pos).value
    }

    override fun getLayoutByType(value: Int): Int {
        return VIEW_TYPE.getLayoutByValue(value)
    }

    /**
     * Row 0 builds a new City from currentCityStr on every call, and row 1 returns the live hot
     * list, creating an empty one if it is still null.
     */
    override fun getDataByPosition(position: Int): Any? {
        var o: Any
        if (position == 0) {
            o = City(false,currentCityStr)
        }else if (position == 1) {
            if (mListHotCity == null) mListHotCity = ArrayList<City>()
            o = mListHotCity!!
        } else if (mListCity != null && mListCity!!.size > (position - 2)) {
            return mListCity!![position - 2]
        } else {
            o = Any()
        }
        return o
    }
    /**
     * Stores the name shown in row 0 and redraws all rows.
     */
    fun setCurrentCity(city: String){
        currentCityStr = city;
        notifyDataSetChanged()
    }
}

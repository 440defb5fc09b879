/*
 * Lays out a city picker as a fixed sequence of rows. Position 0 shows a current city, position 1
 * shows a grid of hot cities, and positions from 2 on walk the hard-coded mListCity list, where
 * letter entries act as section dividers. getTotalItemCount, getDataByPosition and VIEW_TYPE all
 * apply the same offset of two, so changing the number of leading rows means changing all three.
 * Binding is passed to the CurrentCityItem, HotCityItem or CityListItem helper according to the
 * view type.
 */
package com.tellavel.tutu.rentcar.ui.adapter;

import android.view.View;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.City;
import com.tellavel.tutu.rentcar.ui.adapter.item.CityListItem;
import com.tellavel.tutu.rentcar.ui.adapter.item.CurrentCityItem;
import com.tellavel.tutu.rentcar.ui.adapter.item.HotCityItem;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapterCopy extends BaseDuoItemRecyclerAdapter {

    private int mListWidth;

    public void setListWidth(int listWidth) {
        this.mListWidth = listWidth;
    }

    /**
     * Field initializers run before the constructor body, so mListCity already exists here even
     * though it is declared further down.
     */
    public CityListAdapterCopy() {
        // isCityDivider reads the isHeader flag of each entry to choose the divider layout for it.
        mListCity.add(new City(true,"A"));
        mListCity.add(new City(false,"安宁"));
        mListCity.add(new City(false,"鞍山"));
        mListCity.add(new City(false,"安庆"));
        mListCity.add(new City(false,"安阳"));
        mListCity.add(new City(false,"安顺"));
        mListCity.add(new City(false,"阿克苏"));
        mListCity.add(new City(false,"安吉"));
        mListCity.add(new City(false,"安丘"));
        mListCity.add(new City(false,"安岳"));
        mListCity.add(new City(false,"澳门"));
        mListCity.add(new City(true,"B"));
        mListCity.add(new City(false,"北京"));
        mListCity.add(new City(false,"保定"));
        mListCity.add(new City(false,"包头"));
        mListCity.add(new City(false,"北海"));
        mListCity.add(new City(false,"白色"));
        mListCity.add(new City(false,"宝鸡"));
        mListCity.add(new City(false,"保山"));
        mListCity.add(new City(false,"北碚"));
        mListCity.add(new City(true,"C"));
        mListCity.add(new City(false,"重庆"));
        mListCity.add(new City(false,"成都"));
        mListCity.add(new City(false,"长沙"));
        mListCity.add(new City(false,"长春"));
        mListCity.add(new City(false,"成都"));
        mListCity.add(new City(false,"长度"));
        mListCity.add(new City(false,"常德"));
        mListCity.add(new City(false,"赤壁"));
        mListCity.add(new City(true,"Y"));
        mListCity.add(new City(false,"玉溪"));
        mListCity.add(new City(false,"玉溪"));
        mListCity.add(new City(false,"玉溪"));
        mListCity.add(new City(false,"玉溪"));
        mListCity.add(new City(false,"玉溪"));
        mListCity.add(new City(false,"玉溪"));
        mListCity.add(new City(false,"玉溪"));
        mListCity.add(new City(false,"玉溪"));
        mListCity.add(new City(false,"玉溪"));
        mListCity.add(new City(false,"玉溪"));
    }

    public List<City> getListCity() {
        return mListCity;
    }

    private List<City> mListCity = new ArrayList<City>();
    private List<City> mListHotCity;

    @Override
    protected int getTotalItemCount() {
        // Two leading rows, the current city and the hot cities, plus one row per list entry; the
        // 40 entries built in the constructor give 42.
        return mListCity.size() + 2;
    }

    @Override
    protected void onBindingViewHolder(View itemView, Object data, int position, int viewType) {
        if (viewType == VIEW_TYPE.CURRENT_CITY.getValue()) {
            CurrentCityItem.setViews(itemView, (City) data);
        } else if (viewType == VIEW_TYPE.HOT_CITY.getValue()) {
            // The hot-city row receives the whole list plus the inherited click listener, so the
            // helper can handle taps on single cities.
            HotCityItem.INSTANCE.setViews(itemView, (List<City>) data, mOnRecyclerViewItemClickedListener);
        } else {
            CityListItem.setViews(itemView, (City) data);
        }

    }

    @Override
    protected void onInitViewHolder(VirtualViewHolder vh, View v) {

    }

    @Override
    protected int getViewTypeByPosition(int position) {
        return VIEW_TYPE.getViewTypeByPosition(position, this).getValue();
    }

    @Override
    protected int getLayoutByType(int viewType) {
        return VIEW_TYPE.getLayoutByValue(viewType);
    }

    @Override
    protected Object getDataByPosition(int position) {
        // Example: position 2 returns mListCity.get(0), the first letter entry, and position 41
        // returns the last entry.
        if (position == 0) {
            return new City(false, "昆明");
        } else if (position == 1) {
            // The hot-city list is built on the first request, and the same list is returned after
            // that.
            if (mListHotCity == null) {
                mListHotCity = new ArrayList<City>();
                mListHotCity.add(new City(false, "昆明"));
                mListHotCity.add(new City(false, "重庆"));
                mListHotCity.add(new City(false, "昆明"));
                mListHotCity.add(new City(false, "重庆"));
                mListHotCity.add(new City(false, "昆明"));
                mListHotCity.add(new City(false, "重庆"));
                mListHotCity.add(new City(false, "昆明"));
                mListHotCity.add(new City(false, "重庆"));
            }
            return mListHotCity;
        } else {
            return mListCity.get(position - 2);
        }
    }

    /**
     * value is the int view type handed to RecyclerView; getLayoutByValue sends any value other
     * than 0, 1 or 2 to the plain city layout.
     */
    enum VIEW_TYPE {
        CURRENT_CITY(0),
        HOT_CITY(1),
        CITY_LIST_DIVIDE(2),
        CITY_LIST(3);

        private int value = 0;

        private VIEW_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Positions 0 and 1 are decided without touching the list; only later positions consult
         * isCityDivider.
         */
        public static VIEW_TYPE getViewTypeByPosition(int position, CityListAdapterCopy userAdapter) {
            return position == 0 ? CURRENT_CITY : (1 == position ? HOT_CITY :
                    (userAdapter.isCityDivider(position) ? CITY_LIST_DIVIDE : CITY_LIST));
        }

        public static int getLayoutByValue(int value) {
            return CURRENT_CITY.getValue() == value ? R.layout.item_city_location : (HOT_CITY.getValue() == value ? R.layout.item_hot_city : (
                    CITY_LIST_DIVIDE.getValue() == value ? R.layout.item_city_divider : R.layout.item_city));
        }
    }

    /**
     * pos is an adapter position, so it must be at least 2, because the two leading rows have no
     * list entry.
     */
    public boolean isCityDivider(int pos){
        return mListCity.get(pos - 2).isHeader;
    }
}

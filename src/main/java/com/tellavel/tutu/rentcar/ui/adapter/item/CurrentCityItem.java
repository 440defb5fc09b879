/*
 * Writes the City's name into the current-city row view and keeps no state.
 */
package com.tellavel.tutu.rentcar.ui.adapter.item;

import android.view.View;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.City;

/**
 * 当前城市条目
 */

public class CurrentCityItem {

    public static void setViews(View view, City data) {
        TextView tv = (TextView) view.findViewById(R.id.current_city_name);
        tv.setText(data.name);
    }
}

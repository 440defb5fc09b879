/*
 * Fills a city list row from a City and shows the section header text only on rows flagged
 * isHeader.
 */
package com.tellavel.tutu.rentcar.ui.adapter.item;

import android.view.View;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.City;

/**
 * 城市列表条目
 */

public class CityListItem {

    public static void setViews(View view, City data) {
        TextView header = (TextView) view.findViewById(R.id.tv_header);
        if (data.isHeader) {
            header.setVisibility(View.VISIBLE);
            header.setText(data.header);
        } else {
            // Uses GONE rather than leaving the header as it was, so a reused row does not keep
            // the header of an earlier city.
            header.setVisibility(View.GONE);
        }

        TextView tv = (TextView) view.findViewById(R.id.name);
        tv.setText(data.name);
    }
}

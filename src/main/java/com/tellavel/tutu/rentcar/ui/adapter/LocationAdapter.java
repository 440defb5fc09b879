/*
 * Lists Baidu map search results (PoiInfo) as rows with a name and an address, and shows a marker
 * on the row at selectedPos. Row 0 is handled apart: it shows its address as the title and hides
 * the address line.
 */
package com.tellavel.tutu.rentcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.tellavel.tutu.rentcar.R;

import java.util.List;

public class LocationAdapter extends BaseRecyclerAdapter<PoiInfo> {

    TextView mHolderName;
    TextView mHolderAddress;

    /**
     * Reset to 0 whenever data is added, so the first row carries the marker after each refresh.
     */
    protected int selectedPos = 0;
    @Override
    public void onInitViewHolder(VirtualViewHolder vh, View v) {

    }

    @Override
    protected int getContentViewID() {
        return R.layout.item_list_location;
    }

    @Override
    protected void onBindingViewHolder(View v, PoiInfo data, int position, int viewType) {
        findViews(v);
        setViews(data);
        // Both branches set the visibility because a recycled row keeps whatever its previous bind
        // left.
        if (position == selectedPos){
            v.findViewById(R.id.selected).setVisibility(View.VISIBLE);
        }
        else{
            v.findViewById(R.id.selected).setVisibility(View.GONE);
        }
        // This runs after setViews, so for row 0 the address overwrites the name that was just
        // set.
        if (position == 0){
            mHolderAddress.setVisibility(View.GONE);
            mHolderName.setText(data.address);
        }else{
            mHolderAddress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addDatas(List<PoiInfo> list, boolean clean) {
        super.addDatas(list, clean);
        selectedPos = 0;
    }

    void findViews(View view){
        mHolderName = (TextView) view.findViewById(R.id.location_title);
        mHolderAddress = (TextView) view.findViewById(R.id.location_des);
    }

    void setViews(PoiInfo locaiton){
        mHolderName.setText(locaiton.name);
        mHolderAddress.setText(locaiton.address);
    }
}

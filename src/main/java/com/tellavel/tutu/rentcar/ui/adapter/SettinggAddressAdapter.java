/*
 * Binds saved-address rows, each with a detail text plus edit and delete buttons, in a
 * header-capable list.
 */
package com.tellavel.tutu.rentcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.R;

/**
 *  常用地址适配器
 */

public class SettinggAddressAdapter extends BaseHeaderRecyclerAdapter {

    private TextView addressDetail;
    private TextView deleteBtn;
    private TextView editBtn;

    @Override
    protected int getContentViewID() {
        return R.layout.item_setting_address;
    }

    @Override
    protected void onBindingViewHolder(View v, Object data, int position, int type) {
        findViews(v);
        setViews(data);
    }

    @Override
    public void onInitViewHolder(VirtualViewHolder vh, View v) {

    }

    private void findViews(View v){
        addressDetail = (TextView) v.findViewById(R.id.tv_addresses_detail);
        deleteBtn = (TextView) v.findViewById(R.id.tv_delete);
        editBtn = (TextView) v.findViewById(R.id.tv_edti_again);
    }

    /**
     * Nothing from data is written to the row; the call only attaches new click listeners to the
     * edit and delete buttons just found, which replaces the listeners from any earlier bind of
     * that view.
     */
    private void setViews(Object data){

        initListener();
}
    private void initListener(){
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}

/*
 * Supplies the item_more_help row layout to a header-capable recycler adapter, and on each bind it
 * passes the row view and its data through a private find step and then a set step.
 */
package com.tellavel.tutu.rentcar.ui.adapter;

import android.view.View;

import com.tellavel.tutu.rentcar.R;

/**
 *  更多帮助
 */

public class MoreHelpAdapter extends BaseHeaderRecyclerAdapter {
    @Override
    protected int getContentViewID() {
        return R.layout.item_more_help;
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
        
    }

    private void setViews(Object data){

    }
}

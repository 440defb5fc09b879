/*
 * Renders main-function entries: each KeyValueModel shows its value as the label, and its data
 * field, cast to Integer, is loaded by Glide as an image resource.
 */
package com.tellavel.tutu.rentcar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.KeyValueModel;

public class MainFuncAdapter extends BaseRecyclerAdapter<KeyValueModel> {

    TextView mHolderName;
    ImageView mHolderIcon;

    @Override
    public void onInitViewHolder(VirtualViewHolder vh, View v) {

    }

    @Override
    protected int getContentViewID() {
        return R.layout.item_main_function;
    }

    @Override
    protected void onBindingViewHolder(View v, KeyValueModel data, int position, int viewType) {
        findViews(v);
        setViews(data);
    }

    void findViews(View view){
        mHolderName = (TextView) view.findViewById(R.id.main_func_name);
        mHolderIcon = (ImageView) view.findViewById(R.id.icon);
    }

    void setViews(KeyValueModel data){
        mHolderName.setText(data.value);
        // Zero or a negative value means no icon, so the image view is hidden; the visibility is
        // set in both branches because rows are recycled.
        if ((Integer) data.data > 0){
            mHolderIcon.setVisibility(View.VISIBLE);
            Glide.with(fakerContext).load((Integer) data.data).into(mHolderIcon);
        }else{
            mHolderIcon.setVisibility(View.GONE);
        }
    }
}

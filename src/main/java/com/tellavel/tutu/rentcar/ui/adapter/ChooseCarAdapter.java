/*
 * Binds each car to an item_list_car row, showing its model, rent fee and intro text, and loads
 * its avatar with Glide, using the same fallback image while loading and on error.
 */
package com.tellavel.tutu.rentcar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.apibean.ChooseCarBean;

public class ChooseCarAdapter extends BaseRecyclerAdapter<ChooseCarBean> {

    /**
     * These view fields belong to the adapter and are looked up again on every bind, so they only
     * point at the row currently being bound.
     */
    TextView txtType;
    TextView txtNum;
    TextView txtPerValue;
    ImageView ivIcon;

    @Override
    public void onInitViewHolder(VirtualViewHolder vh, View view) {

    }

    @Override
    protected int getContentViewID() {
        return R.layout.item_list_car;
    }

    @Override
    protected void onBindingViewHolder(View view, ChooseCarBean data, int position, int viewType) {
        findView(view);
        setViews(data);
    }

    void findView(View view){
        txtType = (TextView) view.findViewById(R.id.car_type);
        txtNum = (TextView) view.findViewById(R.id.car_round);
        txtPerValue = (TextView) view.findViewById(R.id.car_value);
        ivIcon = (ImageView) view.findViewById(R.id.icon);
    }

    void setViews(ChooseCarBean data){
        txtPerValue.setText(data.rent_fee);
        txtType.setText(data.model);
        txtNum.setText(data.getCarIntro());
        Glide.with(fakerContext)
                .load(data.avatar)
                .placeholder(R.mipmap.img_fake_car)
                .error(R.mipmap.img_fake_car)
                .into(ivIcon);
    }
}

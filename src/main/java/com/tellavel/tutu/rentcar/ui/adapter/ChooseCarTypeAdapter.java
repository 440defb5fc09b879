/*
 * Fills car-category rows in a list that can carry a header. Each row shows the category name, a
 * remaining-count line formatted from the car_remain string with data.count, and an image loaded
 * through Glide with a fallback.
 */
package com.tellavel.tutu.rentcar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.apibean.ChooseCarTypeBean;

public class ChooseCarTypeAdapter extends BaseHeaderRecyclerAdapter<ChooseCarTypeBean> {

    TextView txtType;
    TextView txtNum;
    ImageView ivIcon;

    @Override
    public void onInitViewHolder(VirtualViewHolder vh, View view) {
    }

    @Override
    protected int getContentViewID() {
        return R.layout.item_list_car_type;
    }

    @Override
    protected void onBindingViewHolder(View view, ChooseCarTypeBean data, int position, int type) {
        findView(view);
        setViews(data);
    }

    void findView(View view){
        txtType = (TextView) view.findViewById(R.id.car_type);
        txtNum = (TextView) view.findViewById(R.id.car_round);
        ivIcon = (ImageView) view.findViewById(R.id.icon);
    }

    void setViews(ChooseCarTypeBean data){
        txtType.setText(data.car_category_name);
        // fakerContext is set when the first holder is created, and that always happens before any
        // bind, so it is available here.
        txtNum.setText(String.format(fakerContext.getString(R.string.car_remain), data.count));
        // Glide is tied to the application's base context rather than to the row's context.
        Glide.with(APP.instance.getBaseContext())
                .load(data.fakeImg)
                .placeholder(R.mipmap.fake_small_car)
                .error(R.mipmap.fake_small_car)
                .into(ivIcon);
    }
}

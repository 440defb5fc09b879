/*
 * Shows car types as rows with a name, a Glide-loaded picture and a checkbox, where only the row
 * at index mPos is checked.
 */
package com.tellavel.tutu.rentcar.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.apibean.ChooseCarTypeBean;

/**
 * 选择车型适配器
 */

public class PickCarTypeAdapter extends BaseRecyclerAdapter<ChooseCarTypeBean> {
    CheckBox mCb;
    TextView mTxtName;
    ImageView mIvCar;
    /**
     * Index of the checked row, 0 by default; bind compares each position with it, so after a
     * caller changes it the rows must be rebound for the check to move.
     */
    public int mPos=0;
    @Override
    protected int getContentViewID() {
        return R.layout.item_list_car_type_select;
    }

    @Override
    protected void onBindingViewHolder(View v, ChooseCarTypeBean data, int position, int type) {
        findViews(v);
        if (position==mPos){
            mCb.setChecked(true);
        }else {
            mCb.setChecked(false);
        }
        setViews(data);
    }

    @Override
    public void onInitViewHolder(VirtualViewHolder vh, View v) {

    }
  void findViews(View view){
      mCb= (CheckBox) view.findViewById(R.id.cb);
      mTxtName= (TextView) view.findViewById(R.id.name);
      mIvCar= (ImageView) view.findViewById(R.id.car_image);
  }
  void setViews(ChooseCarTypeBean data){
      mTxtName.setText(data.car_category_name);
      // Loads with the application's base context and shows fake_small_car both while loading and
      // when the load fails.
      Glide.with(APP.instance.getBaseContext())
              .load(data.fakeImg)
              .placeholder(R.mipmap.fake_small_car)
              .error(R.mipmap.fake_small_car)
              .into(mIvCar);

  }
}

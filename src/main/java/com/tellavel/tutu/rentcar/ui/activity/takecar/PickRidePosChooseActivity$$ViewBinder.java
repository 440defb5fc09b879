/*
 * Looks up five required views of PickRidePosChooseActivity by resource id, stores them in its
 * fields, and sets those fields back to null on unbind. bind must run after the activity's layout
 * is set, because findRequiredView throws when an id is not present in source.
 */
package com.tellavel.tutu.rentcar.ui.activity.takecar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellavel.tutu.rentcar.R;

public class PickRidePosChooseActivity$$ViewBinder<T extends com.tellavel.tutu.rentcar.ui.activity.takecar.PickRidePosChooseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is used only in the error raised when the id is missing or the view
    // cannot be cast to the field's type.
    view = finder.findRequiredView(source, R.id.rv_up_pos, "field 'mUpPosRecycleView'");
    target.mUpPosRecycleView = finder.castView(view, R.id.rv_up_pos, "field 'mUpPosRecycleView'");
    view = finder.findRequiredView(source, R.id.rv_down_pos, "field 'mDownPosRecycleView'");
    target.mDownPosRecycleView = finder.castView(view, R.id.rv_down_pos, "field 'mDownPosRecycleView'");
    view = finder.findRequiredView(source, R.id.tv_confirm_order, "field 'mConfirmOrder'");
    target.mConfirmOrder = finder.castView(view, R.id.tv_confirm_order, "field 'mConfirmOrder'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'mStartDate'");
    target.mStartDate = finder.castView(view, R.id.tv_date, "field 'mStartDate'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'mMoney'");
    target.mMoney = finder.castView(view, R.id.tv_money, "field 'mMoney'");
  }

  @Override
  public void unbind(T target) {
    // After unbind the activity must not read these fields, because each one is null.
    target.mUpPosRecycleView = null;
    target.mDownPosRecycleView = null;
    target.mConfirmOrder = null;
    target.mStartDate = null;
    target.mMoney = null;
  }
}

package com.tellavel.tutu.rentcar.ui.activity.specialrailwayline;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellavel.tutu.rentcar.R;

public class SpecialLineActiity$$ViewBinder<T extends SpecialLineActiity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when an id is absent from the
    // layout.
    view = (View) finder.findRequiredView(source, R.id.rl_start, "field 'rlStart'");
    target.rlStart = view;
    view = (View) finder.findRequiredView(source, R.id.rl_end, "field 'rlEnd'");
    target.rlEnd = view;
    view = (View) finder.findRequiredView(source, R.id.tv_start_pos, "field 'tvStartPos'");
    // castView checks the view's type, so a widget's class in XML must match its field type.
    target.tvStartPos = (TextView) finder.castView(view, R.id.tv_start_pos, "field 'tvStartPos'");
    view = (View) finder.findRequiredView(source, R.id.tv_end_pos, "field 'tvEndPos'");
    target.tvEndPos = (TextView) finder.castView(view, R.id.tv_end_pos, "field 'tvEndPos'");
    view = (View) finder.findRequiredView(source, R.id.ll_timePickerRoot, "field 'llTimePicker'");
    target.llTimePicker = (LinearLayout) finder.castView(view, R.id.ll_timePickerRoot, "field 'llTimePicker'");
    view = (View) finder.findRequiredView(source, R.id.tv_confirm_order, "field 'confirmOrder'");
    target.confirmOrder = (TextView) finder.castView(view, R.id.tv_confirm_order, "field 'confirmOrder'");
    view = (View) finder.findRequiredView(source, R.id.rv_day_picker, "field 'rvDayPicker'");
    target.rvDayPicker = (RecyclerView) finder.castView(view, R.id.rv_day_picker, "field 'rvDayPicker'");
    view = (View) finder.findRequiredView(source, R.id.ll_hot_route, "field 'llHotRoute'");
    target.llHotRoute = (LinearLayout) finder.castView(view, R.id.ll_hot_route, "field 'llHotRoute'");
    view = (View) finder.findRequiredView(source, R.id.ll_time_group, "field 'timeGroup'");
    target.timeGroup = (LinearLayout) finder.castView(view, R.id.ll_time_group, "field 'timeGroup'");
    view = (View) finder.findRequiredView(source, R.id.ll_day_group, "field 'dayGroup'");
    target.dayGroup = (LinearLayout) finder.castView(view, R.id.ll_day_group, "field 'dayGroup'");
    view = (View) finder.findRequiredView(source, R.id.tv_price_range, "field 'tvPriceRange'");
    target.tvPriceRange = (TextView) finder.castView(view, R.id.tv_price_range, "field 'tvPriceRange'");
  }

  /**
   * Every view reference is dropped so the activity holds no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.rlStart = null;
    target.rlEnd = null;
    target.tvStartPos = null;
    target.tvEndPos = null;
    target.llTimePicker = null;
    target.confirmOrder = null;
    target.rvDayPicker = null;
    target.llHotRoute = null;
    target.timeGroup = null;
    target.dayGroup = null;
    target.tvPriceRange = null;
  }
}

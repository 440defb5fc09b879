/*
 * Looks up each of the activity's bound views by resource id in the source and assigns it to the
 * matching field of the target, casting it to the field's type where that type is narrower than
 * View. unbind sets the same eleven fields back to null.
 */
package com.tellavel.tutu.rentcar.ui.activity.specialrailwayline;

import android.view.View;

import butterknife.ButterKnife;

import com.tellavel.tutu.rentcar.R;

public class SpecialLineActiity$$ViewBinder<T extends SpecialLineActiity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a description such as "field 'rlStart'", which the finder uses to name the
   * field if the view is missing. castView converts the found View to the field's declared type,
   * such as TextView, LinearLayout or RecyclerView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // rlStart and rlEnd are declared as plain View, so they are assigned directly without
    // castView.
    view = finder.findRequiredView(source, R.id.rl_start, "field 'rlStart'");
    target.rlStart = view;
    view = finder.findRequiredView(source, R.id.rl_end, "field 'rlEnd'");
    target.rlEnd = view;
    view = finder.findRequiredView(source, R.id.tv_start_pos, "field 'tvStartPos'");
    target.tvStartPos = finder.castView(view, R.id.tv_start_pos, "field 'tvStartPos'");
    view = finder.findRequiredView(source, R.id.tv_end_pos, "field 'tvEndPos'");
    target.tvEndPos = finder.castView(view, R.id.tv_end_pos, "field 'tvEndPos'");
    view = finder.findRequiredView(source, R.id.ll_timePickerRoot, "field 'llTimePicker'");
    target.llTimePicker = finder.castView(view, R.id.ll_timePickerRoot, "field 'llTimePicker'");
    view = finder.findRequiredView(source, R.id.tv_confirm_order, "field 'confirmOrder'");
    target.confirmOrder = finder.castView(view, R.id.tv_confirm_order, "field 'confirmOrder'");
    view = finder.findRequiredView(source, R.id.rv_day_picker, "field 'rvDayPicker'");
    target.rvDayPicker = finder.castView(view, R.id.rv_day_picker, "field 'rvDayPicker'");
    view = finder.findRequiredView(source, R.id.ll_hot_route, "field 'llHotRoute'");
    target.llHotRoute = finder.castView(view, R.id.ll_hot_route, "field 'llHotRoute'");
    view = finder.findRequiredView(source, R.id.ll_time_group, "field 'timeGroup'");
    target.timeGroup = finder.castView(view, R.id.ll_time_group, "field 'timeGroup'");
    view = finder.findRequiredView(source, R.id.ll_day_group, "field 'dayGroup'");
    target.dayGroup = finder.castView(view, R.id.ll_day_group, "field 'dayGroup'");
    view = finder.findRequiredView(source, R.id.tv_price_range, "field 'tvPriceRange'");
    target.tvPriceRange = finder.castView(view, R.id.tv_price_range, "field 'tvPriceRange'");
  }

  /**
   * Clears every field that bind set, so the target no longer holds references to the views after
   * unbinding.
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

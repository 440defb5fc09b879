/*
 * Binds a RentalActivity's views to its fields and click handler for the ButterKnife library, and
 * clears those fields again. bind looks up each required view in the source by id and casts it
 * into the matching target field. Every clickable view gets a DebouncingOnClickListener that
 * forwards to the target's single onClick, which tells the views apart by id. unbind nulls only
 * the field references.
 */
package com.tellavel.tutu.rentcar.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.ui.view.CarTimeView;

public class RentalActivity$$ViewBinder<T extends com.tellavel.tutu.rentcar.ui.activity.RentalActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field from the description string, when the id is
    // missing from the layout, so a layout lacking any of these views fails at bind time instead
    // of leaving a null field.
    view = finder.findRequiredView(source, 2131624400, "field 'mTxtPickAddress'");
    target.mTxtPickAddress = finder.castView(view, 2131624400, "field 'mTxtPickAddress'");
    view = finder.findRequiredView(source, 2131624404, "field 'mTxtBackAddress'");
    target.mTxtBackAddress = finder.castView(view, 2131624404, "field 'mTxtBackAddress'");
    view = finder.findRequiredView(source, 2131624408, "field 'mTxtFromHour'");
    target.mTxtFromHour = finder.castView(view, 2131624408, "field 'mTxtFromHour'");
    view = finder.findRequiredView(source, 2131624409, "field 'mTxtFromDay'");
    target.mTxtFromDay = finder.castView(view, 2131624409, "field 'mTxtFromDay'");
    view = finder.findRequiredView(source, 2131624411, "field 'mTxtEndHour'");
    target.mTxtEndHour = finder.castView(view, 2131624411, "field 'mTxtEndHour'");
    view = finder.findRequiredView(source, 2131624412, "field 'mTxtEndDay'");
    target.mTxtEndDay = finder.castView(view, 2131624412, "field 'mTxtEndDay'");
    // The city view serves as both a field and a click source, so one lookup feeds both the cast
    // and the listener, and the description names both uses.
    view = finder.findRequiredView(source, R.id.city_pick_area, "field 'mTxtCity' and method 'onClick'");
    target.mTxtCity = finder.castView(view, R.id.city_pick_area, "field 'mTxtCity'");
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so a quick double tap does not open two screens or popups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131624413, "field 'mCarTimeView'");
    target.mCarTimeView = finder.castView(view, 2131624413, "field 'mCarTimeView'");
    // From here on, views are bound only for clicks and have no field in the target.
    view = finder.findRequiredView(source, R.id.commmit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rent_car_time, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.give_back_car_time, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131624398, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131624402, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.left, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners set in bind stay on the views and
    // still hold the target.
    target.mTxtPickAddress = null;
    target.mTxtBackAddress = null;
    target.mTxtFromHour = null;
    target.mTxtFromDay = null;
    target.mTxtEndHour = null;
    target.mTxtEndDay = null;
    target.mTxtCity = null;
    target.mCarTimeView = null;
  }
}

/*
 * Connects ChooseEditPassagerAct's layout to its fields and click handlers, and later releases the
 * field references. bind finds each required view by id in the source, casts it to the field's
 * declared type and assigns it. It then attaches debounced click listeners that forward to
 * addPassenger and successChooese. unbind nulls the same five fields.
 */
package com.tellavel.tutu.rentcar.ui.activity.takecar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellavel.tutu.rentcar.R;

public class ChooseEditPassagerAct$$ViewBinder<T extends ChooseEditPassagerAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field if the id is absent, so a
    // layout missing any of these ids fails at binding.
    view = finder.findRequiredView(source, R.id.passager_list, "field 'mPassagerList'");
    target.mPassagerList = finder.castView(view, R.id.passager_list, "field 'mPassagerList'");
    view = finder.findRequiredView(source, R.id.edt_passenger_name, "field 'mEditPassengerName'");
    target.mEditPassengerName = finder.castView(view, R.id.edt_passenger_name, "field 'mEditPassengerName'");
    view = finder.findRequiredView(source, R.id.edt_passenger_id_type, "field 'mEditPassengerIdType'");
    target.mEditPassengerIdType = finder.castView(view, R.id.edt_passenger_id_type, "field 'mEditPassengerIdType'");
    view = finder.findRequiredView(source, R.id.edt_passenger_id_num, "field 'mEditPassengerIdNum'");
    target.mEditPassengerIdNum = finder.castView(view, R.id.edt_passenger_id_num, "field 'mEditPassengerIdNum'");
    view = finder.findRequiredView(source, R.id.edt_passenger_phone, "field 'mEditPassengerPhone'");
    target.mEditPassengerPhone = finder.castView(view, R.id.edt_passenger_phone, "field 'mEditPassengerPhone'");
    view = finder.findRequiredView(source, R.id.tv_confirm_add, "method 'addPassenger'");
    // The debouncing listener lets a rapid double tap run the handler once rather than twice, so
    // one tap does not submit the same passenger twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPassenger();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_confirm_btn, "method 'successChooese'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.successChooese();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here; the listeners set in bind stay on their views.
    target.mPassagerList = null;
    target.mEditPassengerName = null;
    target.mEditPassengerIdType = null;
    target.mEditPassengerIdNum = null;
    target.mEditPassengerPhone = null;
  }
}

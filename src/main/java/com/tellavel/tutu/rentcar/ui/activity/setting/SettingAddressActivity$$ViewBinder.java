/*
 * Binds SettingAddressActivity's list field: bind finds ptrrl_address_list in source, throwing
 * when it is missing, and casts it into the field of the same name; unbind clears it to null.
 */
package com.tellavel.tutu.rentcar.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.tellavel.tutu.rentcar.R;

public class SettingAddressActivity$$ViewBinder<T extends SettingAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptrrl_address_list, "field 'ptrrl_address_list'");
    target.ptrrl_address_list = finder.castView(view, R.id.ptrrl_address_list, "field 'ptrrl_address_list'");
  }

  @Override public void unbind(T target) {
    target.ptrrl_address_list = null;
  }
}

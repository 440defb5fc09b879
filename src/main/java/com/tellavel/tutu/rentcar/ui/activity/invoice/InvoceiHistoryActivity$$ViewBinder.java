/*
 * Finds the pull-to-refresh list by its id and stores it in InvoceiHistoryActivity's
 * mInvliceRecycleView on bind, then sets that field back to null on unbind.
 */
package com.tellavel.tutu.rentcar.ui.activity.invoice;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.tellavel.tutu.rentcar.R;

public class InvoceiHistoryActivity$$ViewBinder<T extends InvoceiHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name appears in the error raised when this id is not in the layout.
    view = finder.findRequiredView(source, R.id.ptrrl_invoice_list, "field 'mInvliceRecycleView'");
    target.mInvliceRecycleView = finder.castView(view, R.id.ptrrl_invoice_list, "field 'mInvliceRecycleView'");
  }

  @Override public void unbind(T target) {
    target.mInvliceRecycleView = null;
  }
}

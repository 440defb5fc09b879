/*
 * Connects the order screen's four views to InvoceiOnRouteActivity's fields in bind, and sets them
 * back to null in unbind so the activity no longer holds them. Each lookup uses findRequiredView,
 * which fails with the quoted field name when the id is missing from the layout.
 */
package com.tellavel.tutu.rentcar.ui.activity.invoice;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.tellavel.tutu.rentcar.R;

public class InvoceiOnRouteActivity$$ViewBinder<T extends InvoceiOnRouteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_invoice_limit_money, "field 'mInvoiceLimitMoney'");
    target.mInvoiceLimitMoney = finder.castView(view, R.id.tv_invoice_limit_money, "field 'mInvoiceLimitMoney'");
    view = finder.findRequiredView(source, R.id.ptrrl_invoice_list, "field 'mInvliceRecycleView'");
    target.mInvliceRecycleView = finder.castView(view, R.id.ptrrl_invoice_list, "field 'mInvliceRecycleView'");
    view = finder.findRequiredView(source, R.id.tv_end_money_sum, "field 'mOrderMoney'");
    target.mOrderMoney = finder.castView(view, R.id.tv_end_money_sum, "field 'mOrderMoney'");
    view = finder.findRequiredView(source, R.id.tv_next_step, "field 'nextStep'");
    // nextStep is a plain View, so it is stored without going through castView.
    target.nextStep = view;
  }

  @Override public void unbind(T target) {
    target.mInvoiceLimitMoney = null;
    target.mInvliceRecycleView = null;
    target.mOrderMoney = null;
    target.nextStep = null;
  }
}

/*
 * Connects the four invoice-info text fields of InvoiceInfomSetActivity to their views on bind,
 * and clears them on unbind. Each lookup uses findRequiredView, so an id missing from the layout
 * fails with the quoted field name.
 */
package com.tellavel.tutu.rentcar.ui.activity.invoice;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellavel.tutu.rentcar.R;

public class InvoiceInfomSetActivity$$ViewBinder<T extends InvoiceInfomSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field names and id names differ: invoiceTitle is bound to et_invoice_unit, and the other
    // three are bound to ed_ ids.
    view = finder.findRequiredView(source, R.id.et_invoice_unit, "field 'invoiceTitle'");
    target.invoiceTitle = finder.castView(view, R.id.et_invoice_unit, "field 'invoiceTitle'");
    view = finder.findRequiredView(source, R.id.ed_invoice_receiver, "field 'invoiceReceiver'");
    target.invoiceReceiver = finder.castView(view, R.id.ed_invoice_receiver, "field 'invoiceReceiver'");
    view = finder.findRequiredView(source, R.id.ed_invoice_telephone, "field 'invoiceTelephone'");
    target.invoiceTelephone = finder.castView(view, R.id.ed_invoice_telephone, "field 'invoiceTelephone'");
    view = finder.findRequiredView(source, R.id.ed_invoice_street, "field 'invoiceStreet'");
    target.invoiceStreet = finder.castView(view, R.id.ed_invoice_street, "field 'invoiceStreet'");
  }

  @Override public void unbind(T target) {
    target.invoiceTitle = null;
    target.invoiceReceiver = null;
    target.invoiceTelephone = null;
    target.invoiceStreet = null;
  }
}

/*
 * Binds the seven views of the invoice request screen into the activity's package-visible fields:
 * two text views for the total, four receiver edit fields and the submit button. Unbind sets all
 * seven back to null. The title and receiver ids are the same ones the receiver edit screen binds.
 */
package com.tellavel.tutu.rentcar.ui.activity.invoice;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellavel.tutu.rentcar.R;

public class InvoiceOnRouteDetailActivity$$ViewBinder<T extends InvoiceOnRouteDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in field order; the first id not found in the source stops binding with an error
   * that names the field, leaving the later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_invoice_money, "field 'moneyPay'");
    // castView casts to the field's declared type, which is TextView for both amount fields.
    target.moneyPay = finder.castView(view, R.id.et_invoice_money, "field 'moneyPay'");
    view = finder.findRequiredView(source, R.id.ed_invoice_money_sum, "field 'endMoneyPay'");
    target.endMoneyPay = finder.castView(view, R.id.ed_invoice_money_sum, "field 'endMoneyPay'");
    view = finder.findRequiredView(source, R.id.et_invoice_title, "field 'invoiceTitle'");
    target.invoiceTitle = finder.castView(view, R.id.et_invoice_title, "field 'invoiceTitle'");
    view = finder.findRequiredView(source, R.id.ed_invoice_receiver, "field 'invoiceReceiver'");
    target.invoiceReceiver = finder.castView(view, R.id.ed_invoice_receiver, "field 'invoiceReceiver'");
    view = finder.findRequiredView(source, R.id.ed_invoice_telephone, "field 'invoiceTelephone'");
    target.invoiceTelephone = finder.castView(view, R.id.ed_invoice_telephone, "field 'invoiceTelephone'");
    view = finder.findRequiredView(source, R.id.ed_invoice_street, "field 'invoiceStreet'");
    target.invoiceStreet = finder.castView(view, R.id.ed_invoice_street, "field 'invoiceStreet'");
    view = finder.findRequiredView(source, R.id.tv_invoice_submit, "field 'submitBtn'");
    target.submitBtn = finder.castView(view, R.id.tv_invoice_submit, "field 'submitBtn'");
  }

  /**
   * After this every field is null, so the activity must not touch its views until bound again.
   */
  @Override public void unbind(T target) {
    target.moneyPay = null;
    target.endMoneyPay = null;
    target.invoiceTitle = null;
    target.invoiceReceiver = null;
    target.invoiceTelephone = null;
    target.invoiceStreet = null;
    target.submitBtn = null;
  }
}

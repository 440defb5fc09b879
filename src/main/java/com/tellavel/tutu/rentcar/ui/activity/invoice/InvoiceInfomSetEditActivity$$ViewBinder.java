/*
 * Looks up the five views of the invoice receiver form in a given source and stores each one in
 * the matching package-visible field of the activity, then clears those fields again on unbind.
 * ButterKnife.bind(this) in the activity's onCreate reaches this binder, so the layout has to be
 * set before that call or no ids can be found.
 */
package com.tellavel.tutu.rentcar.ui.activity.invoice;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellavel.tutu.rentcar.R;

public class InvoiceInfomSetEditActivity$$ViewBinder<T extends InvoiceInfomSetEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the source, and the quoted field name labels
   * that error; castView then casts the view to the field's declared type, EditText for the four
   * inputs and TextView for the save button.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_invoice_title, "field 'invoiceTitle'");
    target.invoiceTitle = finder.castView(view, R.id.et_invoice_title, "field 'invoiceTitle'");
    view = finder.findRequiredView(source, R.id.ed_invoice_receiver, "field 'invoiceReceiver'");
    target.invoiceReceiver = finder.castView(view, R.id.ed_invoice_receiver, "field 'invoiceReceiver'");
    view = finder.findRequiredView(source, R.id.ed_invoice_telephone, "field 'invoiceTelephone'");
    target.invoiceTelephone = finder.castView(view, R.id.ed_invoice_telephone, "field 'invoiceTelephone'");
    view = finder.findRequiredView(source, R.id.ed_invoice_street, "field 'invoiceStreet'");
    target.invoiceStreet = finder.castView(view, R.id.ed_invoice_street, "field 'invoiceStreet'");
    view = finder.findRequiredView(source, R.id.tv_invoice_info_save, "field 'invoiceSave'");
    target.invoiceSave = finder.castView(view, R.id.tv_invoice_info_save, "field 'invoiceSave'");
  }

  /**
   * Drops every view reference so the activity no longer holds its views; any field read after
   * this is null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.invoiceTitle = null;
    target.invoiceReceiver = null;
    target.invoiceTelephone = null;
    target.invoiceStreet = null;
    target.invoiceSave = null;
  }
}

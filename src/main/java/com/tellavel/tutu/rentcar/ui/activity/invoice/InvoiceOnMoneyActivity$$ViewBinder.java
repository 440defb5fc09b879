/*
 * Binds the five views of the amount screen, the checkbox, the two containers it toggles and the
 * two sheet inputs, into the activity's fields and clears them again on unbind.
 */
package com.tellavel.tutu.rentcar.ui.activity.invoice;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellavel.tutu.rentcar.R;

public class InvoiceOnMoneyActivity$$ViewBinder<T extends InvoiceOnMoneyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field name when the id is missing from the source.
    view = finder.findRequiredView(source, R.id.cb_invoice_is_more_btn, "field 'isMoreBtn'");
    target.isMoreBtn = finder.castView(view, R.id.cb_invoice_is_more_btn, "field 'isMoreBtn'");
    view = finder.findRequiredView(source, R.id.ll_invoice_sheet_list, "field 'llSheetList'");
    // The two container fields are typed View, so the found view is stored directly without
    // castView.
    target.llSheetList = view;
    view = finder.findRequiredView(source, R.id.ed_invoice_sheet_count, "field 'etSheetCount'");
    target.etSheetCount = finder.castView(view, R.id.ed_invoice_sheet_count, "field 'etSheetCount'");
    view = finder.findRequiredView(source, R.id.ed_invoice_sheet_money, "field 'etSheetPerMoney'");
    target.etSheetPerMoney = finder.castView(view, R.id.ed_invoice_sheet_money, "field 'etSheetPerMoney'");
    view = finder.findRequiredView(source, R.id.ll_invoice_money, "field 'llMoneyParent'");
    target.llMoneyParent = view;
  }

  /**
   * Clearing the references lets the views go once the activity no longer needs them.
   */
  @Override public void unbind(T target) {
    target.isMoreBtn = null;
    target.llSheetList = null;
    target.etSheetCount = null;
    target.etSheetPerMoney = null;
    target.llMoneyParent = null;
  }
}

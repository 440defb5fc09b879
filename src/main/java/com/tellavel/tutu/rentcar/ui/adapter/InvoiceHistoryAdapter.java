/*
 * Shows invoice requests in a list that can carry a header, filling one item_invoice_history row
 * per InvoiceHistoryModel with its status, creation date, amount and title.
 */
package com.tellavel.tutu.rentcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.InvoiceHistoryModel;
import com.tellavel.tutu.rentcar.utils.UtilTool;

/**
 * Extends the raw type, so items arrive as Object and are cast in setViews.
 */
public class InvoiceHistoryAdapter extends BaseHeaderRecyclerAdapter {
    /**
     * Shared by all rows and reassigned on every bind.
     */
    private TextView createTime, status, invoiceMoney, invoiceTitle;

    @Override
    protected int getContentViewID() {
        return R.layout.item_invoice_history;
    }

    @Override
    public void onInitViewHolder(VirtualViewHolder vh, View v) {

    }

    @Override
    protected void onBindingViewHolder(View v, Object data, int position, int viewType) {
        findViews(v);
        setViews(data);
    }

    private void findViews(View v) {
        status = (TextView) v.findViewById(R.id.tv_status);
        createTime = (TextView) v.findViewById(R.id.cb_invoice_create_time);
        invoiceMoney = (TextView) v.findViewById(R.id.et_invoice_money);
        invoiceTitle = (TextView) v.findViewById(R.id.et_invoice_title);
    }

    private void setViews(Object data) {
        InvoiceHistoryModel orderData = (InvoiceHistoryModel) data;
        // Only the status value in_hand gets the first label in black; every other status gets the
        // second label in medium spring green.
        if (orderData.status.equals("in_hand")) {
            status.setText("受理中");
            status.setTextColor(UtilTool.getColorValue(R.color.black));
        } else {
            status.setText("已寄出");
            status.setTextColor(UtilTool.getColorValue(R.color.mediumspringgreen));
        }
        createTime.setText(orderData.create_date);
        // The fee is shown as text after a currency sign.
        invoiceMoney.setText("￥"+orderData.total_fee);
        invoiceTitle.setText(orderData.invoice_title);
    }
}

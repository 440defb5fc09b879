/*
 * Shows trip orders for invoicing in a list that can carry a header, filling each
 * item_invoice_on_route row from an InvoiceTravelOrderModel and wiring its checkbox to a listener.
 * Taps are reported by position through OnOrderSelected, while the ticked state shown comes from
 * the model's isChecked flag at each bind.
 */
package com.tellavel.tutu.rentcar.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.InvoiceTravelOrderModel;

public class InvoiceOnrouteAdapter extends BaseHeaderRecyclerAdapter {
    private TextView isComment , orderMoney,maxMoney,typeStr,orderTime,upPosition,downPosition,telNumber;
    private View orderType,llComment;
    private CheckBox selectBtn;
    /**
     * Static, so one listener serves every instance of this adapter. setOnOrderSelected must be
     * called before any checkbox is tapped, because onClick calls the listener without a null
     * check.
     */
    static OnOrderSelected mListener = null;

    public interface OnOrderSelected {
        void onOrderSelected(int position);
    }

    public static void setOnOrderSelected(OnOrderSelected listener){
        mListener = listener;
    }

    @Override
    protected int getContentViewID() {
        return R.layout.item_invoice_on_route;
    }

    @Override
    public void onInitViewHolder(VirtualViewHolder vh, View v) {

    }

    @Override
    protected void onBindingViewHolder(View v, Object data, final int position, int viewType) {
        findViews(v,position);
        setViews(data);
    }

    private void findViews(View v, final int position){
        orderMoney = (TextView) v.findViewById(R.id.tv_invoice_order_money);
        maxMoney = (TextView)v.findViewById(R.id.tv_invoice_true_money);
        typeStr = (TextView) v.findViewById(R.id.rv_type);
        orderType = v.findViewById(R.id.rl_order_type);
        orderTime = (TextView) v.findViewById(R.id.tv_invoice_time);
        upPosition =(TextView) v.findViewById(R.id.tv_invoice_up);
        downPosition = (TextView) v.findViewById(R.id.tv_invoice_down);
        selectBtn = (CheckBox) v.findViewById(R.id.cb_select_btn);
        telNumber = (TextView) v.findViewById(R.id.tv_invoice_telephone_number);
        llComment = v.findViewById(R.id.rl_invoice_comment);
        isComment=(TextView)v.findViewById(R.id.tv_is_comment);

        // The position captured here is the one passed to bind; with a header it is one more than
        // the data index.
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onOrderSelected(position);
            }
        });
    }

    private void setViews(Object data){
        InvoiceTravelOrderModel orderObject = (InvoiceTravelOrderModel) data;
        orderMoney.setText(orderObject.total_fee);
        maxMoney.setText(orderObject.total_fee);
        orderTime.setText(orderObject.create_date);
        upPosition.setText(orderObject.start_place);
        downPosition.setText(orderObject.end_place);
        telNumber.setText(orderObject.phone);
        // Orders of type rent get the first label and hide the comment area. Any other type shows
        // that area, with an icon chosen by whether evaluate equals evaluted.
        if (orderObject.type.equals("rent")){
            typeStr.setText("租");
            llComment.setVisibility(View.GONE);
        }else {
            typeStr.setText("专");
            llComment.setVisibility(View.VISIBLE);
            if (orderObject.evaluate.equals("evaluted")){
                isComment.setBackgroundResource(R.mipmap.selectimg_ok);
            }else {
                isComment.setBackgroundResource(R.mipmap.selectimg_cancel);
            }
        }
        // Set from the model on each bind, so a tap stays ticked after rebinding only if the
        // listener updates isChecked.
        selectBtn.setChecked(orderObject.isChecked);
    }
}

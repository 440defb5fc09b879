/*
 * Lists carpool orders in a header-capable adapter. Each row shows status, order type, start and
 * end places, the fee and the start time, all taken from a TakeCarOrderBListean. On every bind the
 * views are looked up into shared fields and filled right away, so the fields only ever refer to
 * the row just bound.
 */
package com.tellavel.tutu.rentcar.ui.adapter.takecaradapter;

import android.view.View;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.OrderStatus;
import com.tellavel.tutu.rentcar.model.TakeCarOrderBListean;
import com.tellavel.tutu.rentcar.ui.adapter.BaseHeaderRecyclerAdapter;
import com.tellavel.tutu.rentcar.utils.UtilTool;

/**
 *  多人拼车中的车辆
 */

public class OrderPickRideAdapter extends BaseHeaderRecyclerAdapter {
    private TextView orderStatus;
    private TextView orderType;
    private TextView startPos;
    private TextView endPos;
    private TextView payPrice;
    private TextView startTime;

    @Override
    protected int getContentViewID() {
        return R.layout.item_pick_ride_rent_by_one_car;
    }

    @Override
    protected void onBindingViewHolder(View v, Object data, int position, int type) {
        findViews(v);
        setViews(data);
    }

    @Override
    public void onInitViewHolder(VirtualViewHolder vh, View v) {

    }

    private void findViews(View v){
        orderStatus = (TextView) v.findViewById(R.id.tv_order_status);
        orderType = (TextView) v.findViewById(R.id.tv_order_type);
        startPos = (TextView) v.findViewById(R.id.tv_start_pos);
        endPos = (TextView) v.findViewById(R.id.tv_end_pos);
        payPrice = (TextView) v.findViewById(R.id.tv_signal_price);
        startTime = (TextView) v.findViewById(R.id.tv_start_time);
    }

    private void setViews(Object data){
        TakeCarOrderBListean mTakeCarOrderBListea= (TakeCarOrderBListean) data;
        // This runs before the setText below, so any text it puts in the status view is replaced
        // by OrderStatus.getStatusText for the same status.
        mTakeCarOrderBListea.setStatusText(orderStatus);
        orderStatus.setText(OrderStatus.getStatusText(mTakeCarOrderBListea.status));
        orderType.setText(mTakeCarOrderBListea.order_type);
        startPos.setText(mTakeCarOrderBListea.start_place);
        endPos.setText(mTakeCarOrderBListea.end_place);
        // total_fee is converted with toString, so it must not be null; the resulting text fills
        // the user_account string template.
        payPrice.setText(String.format(UtilTool.getStrValue(R.string.user_account),mTakeCarOrderBListea.total_fee.toString()));
        startTime.setText(mTakeCarOrderBListea.start_time);
    }

}

package com.tellavel.tutu.rentcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.SpecialOrderDetail;
import com.tellavel.tutu.rentcar.utils.UtilTool;

/**
 * Rows of special-car orders: status, type label, start and destination, total fee and use time.
 */
public class OrderSpecialAdapter extends BaseRecyclerAdapter<SpecialOrderDetail> {

    @Override
    protected int getContentViewID() {
        return R.layout.item_pick_ride_rent_by_one_car;
    }

    @Override
    public void onInitViewHolder(VirtualViewHolder vh, View view) {

    }

    @Override
    protected void onBindingViewHolder(View v, SpecialOrderDetail data, int position, int viewType) {
        TextView status = (TextView) v.findViewById(R.id.tv_order_status);
        // setStatus leaves unknown statuses alone, so a reused row is blanked first.
        status.setText("");
        data.setStatus(status);
        ((TextView) v.findViewById(R.id.tv_order_type)).setText(data.getOrderTypeStr());
        ((TextView) v.findViewById(R.id.tv_start_pos)).setText(data.getStart_place());
        ((TextView) v.findViewById(R.id.tv_end_pos)).setText(data.getDest_place());
        ((TextView) v.findViewById(R.id.tv_signal_price)).setText(String.format(UtilTool.getStrValue(R.string.user_account), data.getTotal_fee()));
        ((TextView) v.findViewById(R.id.tv_start_time)).setText(data.getUse_time());
    }
}

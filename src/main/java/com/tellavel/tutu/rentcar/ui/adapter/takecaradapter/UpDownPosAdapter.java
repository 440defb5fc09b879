/*
 * Lists shuttle stops for choosing where to board and where to get off. The constructor turns the
 * route's start time into minutes once. Each bind adds the stop's minute offset to that value to
 * show the stop's time, picks an icon from the stop's seq and mirrors its selected flag in the
 * checkbox.
 */
package com.tellavel.tutu.rentcar.ui.adapter.takecaradapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.StationBean;
import com.tellavel.tutu.rentcar.ui.adapter.BaseRecyclerAdapter;
import com.tellavel.tutu.rentcar.utils.TimeUtils;

/**
 * 班车乘车上下车点选择适配器
 */

public class UpDownPosAdapter extends BaseRecyclerAdapter {
    private TextView tvIcon;
    private TextView tvPos;
    private TextView tvTime;
    private CheckBox cbSelect;
    /**
     * Start time in minutes, fixed for the lifetime of the adapter.
     */
    private int StartTimeMinutes;

    public UpDownPosAdapter(String startTime) {
        StartTimeMinutes = TimeUtils.INSTANCE.translateTime2Minute(startTime);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.item_up_dowm_pos;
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
        tvIcon= (TextView) v.findViewById(R.id.tv_icon);
        tvPos= (TextView) v.findViewById(R.id.tv_pos);
        tvTime= (TextView) v.findViewById(R.id.tv_time);
        cbSelect= (CheckBox) v.findViewById(R.id.cb_selsect);
    }

    private void setViews(Object data){
        StationBean mStation= (StationBean) data;
        // seq must be non-null: 1 gets the boarding icon, 99 the drop-off icon, and any other
        // value the green location icon.
        if (mStation.seq.equals("1")){
            tvIcon.setBackgroundResource(R.mipmap.bg_icon_up);
        }else if (mStation.seq.equals("99")){
            tvIcon.setBackgroundResource(R.mipmap.bg_icon_down);
        }else {
            tvIcon.setBackgroundResource(R.mipmap.img_location_icon_green);
        }
        tvPos.setText(mStation.place);
        // The stop time is the start plus the stop's offset; if the start converts to 480 and time
        // is 25, translateMinute2Hour receives 505. time must be an integer string.
        int mTimeMinutes=StartTimeMinutes+Integer.parseInt(mStation.time);
        String time = TimeUtils.INSTANCE.translateMinute2Hour(mTimeMinutes);
        tvTime.setText("("+time+")");
        cbSelect.setChecked(mStation.isSelected);
    }

}

/*
 * Renders the day column of a ticket picker. Each TimeTicketBean row shows its weekday, then
 * either a name relative to today or the day of the month, then whether tickets remain and the
 * ticket count. Its background marks the selected day. The date string is parsed with the
 * yyyy-MM-dd pattern and read back through a Calendar in the default time zone.
 */
package com.tellavel.tutu.rentcar.ui.adapter.takecaradapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.TimeTicketBean;
import com.tellavel.tutu.rentcar.ui.adapter.BaseRecyclerAdapter;
import com.tellavel.tutu.rentcar.utils.TimeUtils;
import com.tellavel.tutu.rentcar.utils.UtilTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *  多人拼车车票选择中左侧标题
 */

public class PRDayPickerAdapter extends BaseRecyclerAdapter {
    private TextView tvWeek;
    private TextView tvDay;
    private TextView tvHasTicket;
    private TextView tvTicketSum;
    private LinearLayout llDayBcg;
    @Override
    protected int getContentViewID() {
        return R.layout.item_pick_ride_daypicker;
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
        tvWeek = (TextView) v.findViewById(R.id.tv_day_of_week);
        tvDay = (TextView) v.findViewById(R.id.tv_day);
        tvHasTicket = (TextView) v.findViewById(R.id.tv_hasTicket);
        tvTicketSum = (TextView) v.findViewById(R.id.tv_ticket_sum);
        llDayBcg = (LinearLayout) v.findViewById(R.id.ll_day_bcg);
    }

    private void setViews(Object data){
        TimeTicketBean timeTicket = (TimeTicketBean) data;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = dateFormat.parse(timeTicket.date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar mCalender = Calendar.getInstance();
        mCalender.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and that value is what getWeekName
        // receives.
        int dayOfWeek = mCalender.get(Calendar.DAY_OF_WEEK);
        int dayOfMonth = mCalender.get(Calendar.DAY_OF_MONTH);
        tvWeek.setText(TimeUtils.INSTANCE.getWeekName(dayOfWeek));
        // Only the day of the year is passed to the helper, not the year.
        String dayNameFromToday = TimeUtils.INSTANCE.getTheDayNameFromToday(mCalender.get(Calendar.DAY_OF_YEAR));
        // When the helper returns an empty or null name, the day of month is shown instead. The
        // empty-string prefix makes the int a CharSequence so that setText does not treat it as a
        // resource id; for example, the 15th shows 15.
        if (!TextUtils.isEmpty(dayNameFromToday)){
            tvDay.setText(""+dayNameFromToday);
        }else {
            tvDay.setText(""+dayOfMonth);
        }

        // total_ticket must be an integer string or parseInt throws NumberFormatException; a count
        // of 0 or below shows no_ticket.
        if(Integer.parseInt(timeTicket.total_ticket)>0){
            tvHasTicket.setText(UtilTool.getStrValue(R.string.has_ticket));
        }else{
            tvHasTicket.setText(UtilTool.getStrValue(R.string.no_ticket));
        }

        // The count is passed as the raw string, not the parsed number.
        tvTicketSum.setText(String.format(UtilTool.getStrValue(R.string.ticket_sum),timeTicket.total_ticket));
        if (timeTicket.isSelected){
            llDayBcg.setBackgroundResource(R.mipmap.day_selected);
        }else {
            llDayBcg.setBackgroundResource(R.drawable.gray_square_border_bacground);
        }

    }

}

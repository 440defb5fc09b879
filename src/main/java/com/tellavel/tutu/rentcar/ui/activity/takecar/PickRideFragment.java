/*
 * Lets the user pick a carpool route, a day and a departure slot, then hands the choice on to
 * PickRidePosChooseActivity. A route comes from one of two paths. The user can tap a hot route row
 * from the list drawn into llHotRoute, or choose a start city and then an end city through
 * CityListActivity. Both paths set busLineID and call requestLineInfoFromNet. That request
 * rebuilds the day, ticket-time and station lists, after which setDayPicker and setTimePicker draw
 * the choices and record them in selectDay and selectTime. A single onClick serves both time slots
 * and hot routes, told apart by their view tags, and confirmOrder only goes on once a start city,
 * a line and a time are all set.
 */
package com.tellavel.tutu.rentcar.ui.activity.takecar;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.data.api.TuYueAPI;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;
import com.tellavel.tutu.rentcar.model.City;
import com.tellavel.tutu.rentcar.model.HotBusLineBean;
import com.tellavel.tutu.rentcar.model.StationBean;
import com.tellavel.tutu.rentcar.model.TicketBean;
import com.tellavel.tutu.rentcar.model.TimeTicketBean;
import com.tellavel.tutu.rentcar.ui.activity.CityListActivity;
import com.tellavel.tutu.rentcar.ui.adapter.BaseDuoItemRecyclerAdapter;
import com.tellavel.tutu.rentcar.ui.adapter.takecaradapter.PRDayPickerAdapter;
import com.tellavel.tutu.rentcar.ui.fragment.BaseFragment;
import com.tellavel.tutu.rentcar.utils.UtilTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼车
 */

public class PickRideFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Sent as the "type" parameter of the hot line request.
     */
    public static final String PIECE_TYPE = "0";
    /**
     * Tag offset for hot route rows: the row at list index i gets tag HOT_LINE_NUM + i, which
     * keeps it apart from the time slot tags 0, 1, 2 and so on in onClick.
     */
    public static final int HOT_LINE_NUM = 50;
    @Bind(R.id.rl_start)
    View rlStart;
    @Bind(R.id.rl_end)
    View rlEnd;
    @Bind(R.id.tv_start_pos)
    TextView tvStartPos;
    @Bind(R.id.tv_end_pos)
    TextView tvEndPos;
    @Bind(R.id.ll_timePickerRoot)
    LinearLayout llTimePicker;
    @Bind(R.id.tv_confirm_order)
    TextView confirmOrder;
    @Bind(R.id.rv_day_picker)
    RecyclerView rvDayPicker;
    @Bind(R.id.ll_hot_route)
    LinearLayout llHotRoute;
    @Bind(R.id.ll_time_group)
    LinearLayout timeGroup;
    @Bind(R.id.ll_day_group)
    LinearLayout dayGroup;
    @Bind(R.id.tv_price_range)
    TextView tvPriceRange;
    Gson gson = new Gson();
    /**
     * Distance of the current line, read from the "line" object of the line info reply and passed
     * on to the next screen as city_miles.
     */
    private String miles;
    /**
     * Inflater from the application's base context, used for both the hot route rows and the time
     * slot items.
     */
    private LayoutInflater mInflater = LayoutInflater.from(APP.instance.getBaseContext());
    /**
     * Empty until a start city or a hot route is chosen; rlEnd and confirmOrder refuse to go on
     * while it is empty.
     */
    private String startCityID = "";
    /**
     * Id of the chosen line; initSpecialData empties it again whenever a new start city is
     * applied.
     */
    private String busLineID = "";
    /**
     * One entry per bookable day, each holding its own ticket times; cleared and rebuilt on every
     * successful line info reply.
     */
    private ArrayList<TimeTicketBean> mTimeTicketBeanList = new ArrayList<>();
    /**
     * Points at the ticket list of the day currently shown, not at a copy, so marking a slot
     * unavailable here also marks it inside mTimeTicketBeanList.
     */
    public ArrayList<TicketBean> mTicketTimeList = new ArrayList<>();
    private ArrayList<StationBean> mUpStationBeanList = new ArrayList<>();
    /**
     * Appended to by the hot route reply; list index i matches the row tagged HOT_LINE_NUM + i.
     */
    private ArrayList<HotBusLineBean> mHotBusLineBeanList = new ArrayList<>();
    private ArrayList<StationBean> mDownStationBeanList = new ArrayList<>();
    /**
     * Index into mTimeTicketBeanList of the day shown; it is set back to 0 on each reset.
     */
    private int selectDay = 0;
    /**
     * Index into mTicketTimeList of the checked slot, or -1 when no slot is checked, which blocks
     * confirmOrder.
     */
    private int selectTime = -1;
    /**
     * Both start as empty City objects, so a hot route click can fill in their fields without a
     * city having been picked first.
     */
    private City upCity = new City();
    private City endCity = new City();


    @Override
    protected void initDatas() {
        // Only hot routes are loaded here; line details wait until a line is known.
        requestHotRouteFromNet();
    }

    private void requestHotRouteFromNet() {
        Map<String, String> params = new HashMap<>();
        params.put("type", PIECE_TYPE);
        TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getHotBusLine(), params, new TuYueAPI.TuYueCallBack() {

            @Override
            public void success(@Nullable JSONObject jsonObject,
                                @Nullable JSONArray jsonArray, @NotNull String result) {
                // A null array leaves both the list and the layout untouched.
                if (jsonArray != null) {
                    try {
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject obj = (JSONObject) jsonArray.get(index);
                            HotBusLineBean hotBusLine = gson.fromJson(obj.toString(), HotBusLineBean
                                    .class);

                            mHotBusLineBeanList.add(hotBusLine);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a JSONException, so the rows parsed before the bad entry are
                    // still shown.
                    setHotRoute(mHotBusLineBeanList);
                }
            }

            @Override
            public void failed(int code, @NotNull String msg) {
                APP.instance.
                        showToast(APP.instance.getString(R.string.net_error));
            }
        });
    }

    private void requestLineInfoFromNet() {
        Map<String, String> params = new HashMap<>();
        // Sends whatever busLineID currently holds, so callers set it before calling.
        params.put("bus_line_id", busLineID);
        TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getDetailPieceLinsInfo(), params, new TuYueAPI.TuYueCallBack() {

            @Override
            public void success(@Nullable JSONObject jsonObject, @Nullable JSONArray jsonArray, @NotNull String result) {
                // Clears the lists and resets both selections before parsing, so confirmOrder
                // stays blocked until a slot of the new line is checked.
                mTimeTicketBeanList.clear();
                mUpStationBeanList.clear();
                mDownStationBeanList.clear();
                selectDay = 0;
                selectTime = -1;
                if (jsonObject != null) {
                    try {
                        // Each day holds date and total_ticket plus an arr_ticket array of slots.
                        // Each slot copies its day's date, so setTimePicker can build a full
                        // timestamp from the slot alone.
                        JSONArray ticketArray = jsonObject.getJSONArray("ticket");
                        for (int index = 0; index < ticketArray.length(); index++) {
                            JSONObject objTicketArray = (JSONObject) ticketArray.get(index);
                            TimeTicketBean mTimeTicketBean = new TimeTicketBean();
                            mTimeTicketBean.date = objTicketArray.getString("date");
                            mTimeTicketBean.total_ticket = objTicketArray.getString("total_ticket");

                            JSONArray arrTicket = objTicketArray.getJSONArray("arr_ticket");
                            for (int index2 = 0; index2 < arrTicket.length(); index2++) {
                                JSONObject objArrTicket = (JSONObject) arrTicket.get(index2);
                                TicketBean mTicketBean = new TicketBean();
                                mTicketBean.count = objArrTicket.getString("count");
                                mTicketBean.time = objArrTicket.getString("time");
                                mTicketBean.date = mTimeTicketBean.date;
                                mTimeTicketBean.ticketTimeList.add(mTicketBean);
                            }
                            mTimeTicketBeanList.add(mTimeTicketBean);
                        }


                        // The up and down arrays are parsed into StationBean with Gson and later
                        // handed to the next screen as city_up and city_down.
                        JSONArray upStationArray = jsonObject.getJSONArray("up");
                        for (int index2 = 0; index2 < upStationArray.length(); index2++) {
                            JSONObject objUpStationArray = (JSONObject) upStationArray.get(index2);
                            StationBean station = gson.fromJson(objUpStationArray.toString(), StationBean.class);
                            mUpStationBeanList.add(station);
                        }

                        JSONArray downStationArray = jsonObject.getJSONArray("down");
                        for (int index2 = 0; index2 < downStationArray.length(); index2++) {
                            JSONObject objDownStationArray = (JSONObject) downStationArray.get(index2);
                            StationBean station = gson.fromJson(objDownStationArray.toString(), StationBean.class);
                            mDownStationBeanList.add(station);
                        }
                        JSONObject objLine = jsonObject.getJSONObject("line");
                        // A JSONException anywhere above skips the rest of this block, leaving the
                        // lists filled only up to that point and miles unchanged.
                        miles = objLine.getString("miles");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // With at least one day, day 0's slots are drawn first and then the day row; with
                // none, both pickers are hidden.
                if (mTimeTicketBeanList.size() != 0) {
                    setTimePicker(mTimeTicketBeanList.get(selectDay).ticketTimeList);
                    setDayPicker(mTimeTicketBeanList);
                } else {
                    timeGroup.setVisibility(View.GONE);
                    dayGroup.setVisibility(View.GONE);
                }
                if (!mDownStationBeanList.isEmpty()) {
                    // Uses the first and last down station: for example, prices 10 and 30 give
                    // "￥10 - 30". With no down stations, the previous text stays.
                    String priceRange = "￥" + mDownStationBeanList.get(0).price + " - " +
                            mDownStationBeanList.get(mDownStationBeanList.size() - 1).price;
                    tvPriceRange.setText(priceRange);
                }
            }

            @Override
            public void failed(int code, @NotNull String msg) {
                // The previous line's days, times and stations are not for this line.
                initSpecialData(upCity);
                APP.instance.
                        showToast(APP.instance.getString(R.string.net_error));
            }
        });
    }

    private void setTimePicker(List<TicketBean> timePickerDataList) {
        // Keeps the same list object, so the isValuable changes below are written into the current
        // day's TimeTicketBean.
        mTicketTimeList = (ArrayList<TicketBean>) timePickerDataList;
        if (timePickerDataList.size() > 0) {
            timeGroup.setVisibility(View.VISIBLE);
        }
        // Old slot views are removed first because this runs again on every day switch.
        llTimePicker.removeAllViews();
        for (int index = 0; index < timePickerDataList.size(); index++) {
            View view = mInflater.inflate(R.layout.item_pick_ride_timepicker, null);
            CheckBox cbTime = (CheckBox) view.findViewById(R.id.cb_time);
            TextView tvTicketPointLedt = (TextView) view.findViewById(R.id.tv_ticket_point_left);
            // The tag is the slot's index, which onClick reads back to set selectTime.
            cbTime.setTag(index);
            cbTime.setOnClickListener(this);
            cbTime.setText(timePickerDataList.get(index).time);
            tvTicketPointLedt.setText(timePickerDataList.get(index).count + "张");

            // The date and time are joined with a space to fit the yyyy-MM-dd HH:mm pattern. If
            // parsing fails, the stamp stays 0, which is earlier than now, so the slot ends up
            // disabled.
            String timeStr = timePickerDataList.get(index).date + " " + timePickerDataList.get(index).time;
            long curTimeStamp = System.currentTimeMillis();
            long chosseTimeStamp = 0;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date date = sdf.parse(timeStr);
                chosseTimeStamp = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // sold out or already departed: show the slot as disabled
            if (timePickerDataList.get(index).count.equals("0") || chosseTimeStamp <= curTimeStamp) {
                cbTime.setBackgroundResource(R.drawable.gray_square_border_bacground);
                cbTime.setTextColor(UtilTool.getColorValue(R.color.gray));
                cbTime.setEnabled(false);
                // onClick reads isValuable to decide whether an unchecked slot goes back to green
                // or to gray.
                mTicketTimeList.get(index).isValuable = false;
            }
            llTimePicker.addView(view);
        }
    }

    private void setDayPicker(final List<TimeTicketBean> dayPickerDataList) {
        // The first day starts out selected each time the day picker is rebuilt.
        selectDay = 0;
        dayPickerDataList.get(selectDay).isSelected = true;
        if (dayPickerDataList.size() > 0) {
            dayGroup.setVisibility(View.VISIBLE);
        }
        // Seven columns, so an eighth day wraps onto a second row.
        rvDayPicker.setLayoutManager(new GridLayoutManager(APP.instance.getBaseContext(), 7));
        final PRDayPickerAdapter mPRDayPickerAdapter = new PRDayPickerAdapter();
        rvDayPicker.setAdapter(mPRDayPickerAdapter);
        mPRDayPickerAdapter.setDatas(dayPickerDataList);
        mPRDayPickerAdapter.notifyDataSetChanged();
        mPRDayPickerAdapter.setOnItemClickListener(new BaseDuoItemRecyclerAdapter
                .OnRecyclerViewItemClickedListener() {
            @Override
            public void onItemClicked(Object data, int pos, RecyclerView.Adapter adapter) {
                selectDay = pos;
                selectTime = -1;
                TimeTicketBean timeTicket = (TimeTicketBean) data;
                for (TimeTicketBean mTimeTicketBean : dayPickerDataList) {
                    mTimeTicketBean.isSelected = false;
                }
                timeTicket.isSelected = true;
                setTimePicker(mTimeTicketBeanList.get(selectDay).ticketTimeList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int setContentView() {
        return R.layout.item_pick_ride;
    }

    private void setHotRoute(List<HotBusLineBean> hotRouteDataList) {
        for (int index = 0; index < hotRouteDataList.size(); index++) {
            HotBusLineBean mHotBusLineBean = hotRouteDataList.get(index);
            View view = mInflater.inflate(R.layout.item_pick_ride_hot_route, null);
            TextView startPoss = (TextView) view.findViewById(R.id.tv_start_pos);
            TextView endPos = (TextView) view.findViewById(R.id.tv_end_pos);
            View llGroup = view.findViewById(R.id.ll_group);
            // Tag offset by HOT_LINE_NUM, so index 3 gets tag 53 and onClick can tell a hot route
            // from a time slot.
            llGroup.setTag(HOT_LINE_NUM + index);
            startPoss.setText(mHotBusLineBean.start_area_name);
            endPos.setText(mHotBusLineBean.end_area_name);
            // The fragment's own onClick handles the row, sharing one handler with the time slots.
            llGroup.setOnClickListener(this);
            llHotRoute.addView(view);
        }
    }

    @Override
    protected void initViews() {
        // Both pickers stay hidden until a line info reply has days to show.
        timeGroup.setVisibility(View.GONE);
        dayGroup.setVisibility(View.GONE);
        initListener();
    }

    private void initListener() {
        rlStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(APP.instance.getBaseContext(), CityListActivity.class);
                // Request code 10 is matched in onActivityResult as the start city pick.
                intent.putExtra("city_type", 10);
                intent.putExtra("intent_type", "3");
                startActivityForResult(intent, 10);
            }
        });

        rlEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An end city can only be chosen once a start city exists, since the start city's
                // id is passed as city_data.
                if (TextUtils.isEmpty(startCityID)) {
                    APP.instance.showToast("请先选取上车地点");
                } else {
                    Intent intent = new Intent(APP.instance.getBaseContext(), CityListActivity
                            .class);
                    intent.putExtra("city_type", 20);
                    intent.putExtra("city_data", startCityID);
                    intent.putExtra("intent_type", "3");
                    startActivityForResult(intent, 20);
                }
            }
        });
        confirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in pick order (start, then line, then time), and only the first
                // missing one is reported.
                if (TextUtils.isEmpty(startCityID)) {
                    APP.instance.showToast("请先选取上车地点");
                } else if (TextUtils.isEmpty(busLineID)) {
                    APP.instance.showToast("请先选取下车地点");
                } else if (selectTime == -1) {
                    APP.instance.showToast("请先选取预定时间");
                } else {
                    Intent intent = new Intent(APP.instance.getBaseContext(),
                            PickRidePosChooseActivity
                            .class);
                    intent.putParcelableArrayListExtra("city_up", mUpStationBeanList);
                    intent.putParcelableArrayListExtra("city_down", mDownStationBeanList);
                    intent.putExtra("city_up_name", upCity);
                    intent.putExtra("city_down_name", endCity);
                    // selectTime indexes the current day's slots and selectDay indexes the day
                    // list, the same indices the pickers set.
                    intent.putExtra("city_data", mTicketTimeList.get(selectTime).time);
                    intent.putExtra("city_date", mTimeTicketBeanList.get(selectDay).date);
                    intent.putExtra("city_bus_line", busLineID);
                    intent.putExtra("city_miles", miles);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 returns the start city and 20 the end city; a result that is not
        // RESULT_OK, or a null intent, changes nothing.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                upCity = data.getParcelableExtra("city_data");
                startCityID = upCity.id;
                // A new start city voids any chosen end and line, so initSpecialData clears them.
                initSpecialData(upCity);
            }
        } else if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                endCity = data.getParcelableExtra("city_data");

                // The end city carries the line id, which is what requestLineInfoFromNet sends.
                busLineID = endCity.bus_line_id;
                tvEndPos.setText(endCity.name);
                requestLineInfoFromNet();
            }
        }
    }

    /**
     * Shows the start city name and resets everything tied to the end choice: the end text, both
     * pickers, the selections and the line id. The fetched day and station lists are kept as they
     * are.
     */
    private void initSpecialData(City upCity) {
        tvStartPos.setText(upCity.name);
        tvEndPos.setHint(UtilTool.getStrValue(R.string.select_end_place_please));
        tvEndPos.setText("");
        timeGroup.setVisibility(View.GONE);
        dayGroup.setVisibility(View.GONE);
        selectDay = 0;
        selectTime = -1;
        busLineID = "";
    }

    @Override
    public void onClick(View v) {
        // tags below HOT_LINE_NUM are time slots, the rest are hot routes offset by HOT_LINE_NUM
        int index = (int) v.getTag();
        // A CheckBox toggles itself before its click listener runs, so isChecked below is already
        // the new state.
        if (index < HOT_LINE_NUM) {
            CheckBox cb = (CheckBox) v;
            // The slot CheckBox sits inside its item layout, whose parent is llTimePicker. This
            // walks every slot item and takes each item's first child as its CheckBox.
            LinearLayout parentLinear = (LinearLayout) v.getParent().getParent();
            for (int i = 0; i < parentLinear.getChildCount(); i++) {
                LinearLayout mLinearLayout = (LinearLayout) parentLinear.getChildAt(i);
                CheckBox child = (CheckBox) mLinearLayout.getChildAt(0);
                // Every other slot is unchecked and recolored, green if still bookable and gray if
                // not, so at most one slot stays checked.
                if (i != index) {
                    child.setChecked(false);
                    if (mTicketTimeList.get(i).isValuable) {
                        child.setTextColor(UtilTool.getColorValue(R.color.green_title_bcg));
                    } else {
                        child.setTextColor(UtilTool.getColorValue(R.color.gray));
                    }
                }
            }
            // For example, checking slot 2 turns it red and sets selectTime to 2; unchecking it
            // turns it green and sets selectTime back to -1.
            if (cb.isChecked()) {
                cb.setTextColor(UtilTool.getColorValue(R.color.red));
                selectTime = index;
            } else {
                cb.setTextColor(UtilTool.getColorValue(R.color.green_title_bcg));
                selectTime = -1;
            }
        } else {
            // Removes the offset: tag 53 becomes index 3 in mHotBusLineBeanList.
            index = index - HOT_LINE_NUM;
            HotBusLineBean hotBusLine = mHotBusLineBeanList.get(index);
            // A hot route fills start and end in one step, copying the name, line id and
            // coordinates into upCity and endCity, which confirmOrder passes on.
            startCityID = hotBusLine.start_area_id;
            busLineID = hotBusLine.id;
            upCity.name = hotBusLine.start_area_name;
            upCity.bus_line_id = hotBusLine.id;
            upCity.lat = hotBusLine.start_lat;
            upCity.lng = hotBusLine.start_lng;
            endCity.name = hotBusLine.end_area_name;
            endCity.bus_line_id = hotBusLine.id;
            endCity.lat = hotBusLine.end_lat;
            endCity.lng = hotBusLine.end_lng;
            tvStartPos.setText(hotBusLine.start_area_name);
            tvEndPos.setText(hotBusLine.end_area_name);
            // Loads the days, times and stations for the route, just as choosing an end city does.
            requestLineInfoFromNet();
        }
    }
}

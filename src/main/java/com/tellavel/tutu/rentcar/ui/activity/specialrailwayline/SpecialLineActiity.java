/*
 * Builds a carpool booking form. A start city and an end city come from a city list opened for a
 * result, or from a tapped hot route loaded at creation. Either way the form gets a bus line id,
 * and that line's tickets and stations are then fetched. The reply fills a seven-column day picker
 * and a row of time checkboxes for the chosen day, with sold-out or past times disabled. selectDay
 * and selectTime index the day list and the shown day's times, and both reset whenever the line or
 * day changes. Confirming needs a start city, a line and a time, then hands the whole selection to
 * the next screen.
 */
package com.tellavel.tutu.rentcar.ui.activity.specialrailwayline;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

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
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity;
import com.tellavel.tutu.rentcar.ui.activity.CityListActivity;
import com.tellavel.tutu.rentcar.ui.activity.takecar.PickRidePosChooseActivity;
import com.tellavel.tutu.rentcar.ui.adapter.BaseDuoItemRecyclerAdapter;
import com.tellavel.tutu.rentcar.ui.adapter.takecaradapter.PRDayPickerAdapter;
import com.tellavel.tutu.rentcar.utils.UtilTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼车
 */
public class SpecialLineActiity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as the "type" parameter of the hot route request.
     */
    public static final String SPECIAL_LINE_TYPE = "2"; //热门线路类别为2

    /**
     * Offset added to each hot route's list position to form its view tag. onClick uses it to tell
     * hot route taps (tag 50 and up) from time checkbox taps (tags from 0). For example, route 3
     * gets tag 53.
     */
    public static final int HOT_LINE_NUM = 50;//热线id从50开始

    Gson gson = new Gson();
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
    private LayoutInflater mInflater = LayoutInflater.from(APP.instance.getBaseContext());


    private String startCityID = "";  //起始城市ID
    private String busLineID = "";   //线路ID
    private ArrayList<TimeTicketBean> mTimeTicketBeanList = new ArrayList<>();//时间线路票信息列表
    /**
     * Points at the ticketTimeList of the day whose times are shown. The isValuable flags set on
     * it therefore land in the same TicketBean objects that mTimeTicketBeanList holds. selectTime
     * indexes this list.
     */
    public ArrayList<TicketBean> mTicketTimeList = new ArrayList<>(); //选择每天的时间类别

    private ArrayList<StationBean> mUpStationBeanList = new ArrayList<>();// 上车站点列表

    private ArrayList<HotBusLineBean> mHotBusLineBeanList = new ArrayList<>();// 热线列表
    private ArrayList<StationBean> mDownStationBeanList = new ArrayList<>();//下车站点列表
    /**
     * Index into mTimeTicketBeanList of the day whose times are shown; it is set back to 0
     * whenever new line data arrives.
     */
    private int selectDay = 0;   //每天的日程
    /**
     * Index into mTicketTimeList of the checked time, or -1 when none is checked; confirm refuses
     * to continue at -1.
     */
    private int selectTime = -1;//每天的某个选择时的的时间
    /**
     * upCity and endCity are either replaced by city list results or filled field by field from a
     * tapped hot route. Both are passed on at confirm.
     */
    private City upCity = new City();
    private City endCity = new City();//保留上车点和下车点城市对象信息
    /**
     * Mileage string read from the "line" object of the line info reply and passed on at confirm;
     * it stays null until a reply carries it.
     */
    private String miles;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_line);
        // Views must be bound before initDatas starts the hot route request, because its callback
        // adds rows to llHotRoute. They must also be bound before initViews hides the picker
        // groups and sets listeners.
        ButterKnife.bind(this);
        enableBack();
        initDatas();
        initViews();
    }

    protected void initViews() {
        // The day and time pickers stay hidden until a line reply with at least one ticket day
        // arrives.
        timeGroup.setVisibility(View.GONE);
        dayGroup.setVisibility(View.GONE);
        initListener();
    }


    protected void initDatas() {
        requestHotRouteFromNet();
    }

    /**
     * 获取热门线路数据
     */
    private void requestHotRouteFromNet() {
        // Each element of the reply array is mapped to a HotBusLineBean through Gson. A
        // JSONException ends the loop, and the routes already read are still shown. When the reply
        // carries no array, nothing is added.
        Map<String, String> params = new HashMap<>();
        params.put("type", SPECIAL_LINE_TYPE);//拼车类别
        TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getHotBusLine(), params, new TuYueAPI.TuYueCallBack() {
            @Override
            public void success(@Nullable JSONObject jsonObject, @Nullable JSONArray jsonArray, @NotNull String json) {
                if (jsonArray != null) {
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = (JSONObject) jsonArray.get(i);
                            HotBusLineBean hotBusLine = gson.fromJson(obj.toString(), HotBusLineBean.class);
                            mHotBusLineBeanList.add(hotBusLine);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setHotRoute(mHotBusLineBeanList);
                }
            }

            @Override
            public void failed(int code, @NotNull String msg) {
                APP.instance.showToast(APP.instance.getString(R.string.net_error));
            }
        });
    }

    /**
     * 获取拼车线路数据
     */
    private void requestLineInfoFromNet() {
        // Keyed by busLineID, so it runs only after an end city or a hot route has set that id. On
        // success it clears the previous line's ticket days and stations and rebuilds them from
        // the reply's "ticket", "up" and "down" arrays and its "line" object.
        Map<String, String> params = new HashMap<>();
        params.put("bus_line_id", busLineID);
        TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getSpecialLineInfo(), params, new TuYueAPI.TuYueCallBack() {
            @Override
            public void success(@Nullable JSONObject jsonObject, @Nullable JSONArray jsonArray, @NotNull String json) {
                mTimeTicketBeanList.clear();
                mUpStationBeanList.clear();
                mDownStationBeanList.clear();
                //每次重新选择地址时，重置选择的时间，保证每次进去都是重0开始，默认选择第0条
                selectDay = 0;
                selectTime = -1;
                if (jsonObject != null) {
                    try {
                        // Each ticket day copies its date onto every TicketBean it contains, so a
                        // single slot can form the "date time" string that setTimePicker parses.
                        JSONArray ticketArray = jsonObject.getJSONArray("ticket");
                        for (int i = 0; i < ticketArray.length(); i++) {
                            JSONObject objTicketArray = (JSONObject) ticketArray.get(i);
                            TimeTicketBean mTimeTicketBean = new TimeTicketBean();
                            mTimeTicketBean.date = objTicketArray.getString("date");
                            mTimeTicketBean.total_ticket = objTicketArray.getString("total_ticket");
                            JSONArray arrTicket = objTicketArray.getJSONArray("arr_ticket");
                            for (int j = 0; j < arrTicket.length(); j++) {
                                JSONObject objArrTicket = (JSONObject) arrTicket.get(j);
                                TicketBean mTicketBean = new TicketBean();
                                mTicketBean.count = objArrTicket.getString("count");
                                mTicketBean.time = objArrTicket.getString("time");
                                mTicketBean.busLineBatchID = objArrTicket.getString("bus_line_batch_id");
                                mTicketBean.date = mTimeTicketBean.date;
                                mTimeTicketBean.ticketTimeList.add(mTicketBean);
                            }

                            mTimeTicketBeanList.add(mTimeTicketBean);
                        }

                        JSONArray upStationArray = jsonObject.getJSONArray("up");
                        for (int i = 0; i < upStationArray.length(); i++) {
                            JSONObject objUpStationArray = (JSONObject) upStationArray.get(i);
                            StationBean station = gson.fromJson(objUpStationArray.toString(), StationBean.class);
                            mUpStationBeanList.add(station);
                        }
                        JSONArray downStationArray = jsonObject.getJSONArray("down");
                        for (int i = 0; i < downStationArray.length(); i++) {
                            JSONObject objDownStationArray = (JSONObject) downStationArray.get(i);
                            StationBean station = gson.fromJson(objDownStationArray.toString(), StationBean.class);
                            mDownStationBeanList.add(station);
                        }
                        JSONObject objLine = jsonObject.getJSONObject("line");
                        miles = objLine.getString("miles");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // With at least one ticket day, day 0's times are shown and the day picker is
                // built; with none, both groups are hidden.
                if (mTimeTicketBeanList.size() != 0) {
                    setTimePicker(mTimeTicketBeanList.get(selectDay).ticketTimeList);
                    setDayPicker(mTimeTicketBeanList);
                } else {
                    timeGroup.setVisibility(View.GONE);
                    dayGroup.setVisibility(View.GONE);
                }

                if (!mDownStationBeanList.isEmpty()) {
                    // Takes the first and last down station prices as the bounds of the range; for
                    // example, prices 15 and 40 give "￥15 - 40".
                    String priceRange = "￥" + mDownStationBeanList.get(0).price + " - " + mDownStationBeanList.get(mDownStationBeanList.size() - 1).price;

                    tvPriceRange.setText(priceRange);
                }
            }

            @Override
            public void failed(int code, @NotNull String msg) {
                // The previous line's days, times and stations are not for this line, so the form is
                // reset as for a new start city. A server-supplied message is preferred, with the
                // generic network error used when the message is empty.
                initSpecialData(upCity);
                if (!TextUtils.isEmpty(msg)) {
                    APP.instance.showToast(msg);
                } else {
                    APP.instance.showToast(APP.instance.getString(R.string.net_error));
                }
            }
        });
    }

    /**
     * 设置每天时间选择器
     */
    private void setTimePicker(List<TicketBean> timePickerDataList) {
        // Replaces the shown time row with one checkbox per slot, each tagged with its index for
        // onClick. A slot is disabled and marked not isValuable when its count is "0" or its date
        // and time are not after now. For example, a slot with "0" tickets, or one timed a minute
        // ago, turns gray. The group is made visible only for a non-empty list and is not hidden
        // here.
        mTicketTimeList = (ArrayList<TicketBean>) timePickerDataList;
        if (timePickerDataList.size() > 0) {
            timeGroup.setVisibility(View.VISIBLE);
        }
        llTimePicker.removeAllViews();
        for (int i = 0; i < timePickerDataList.size(); i++) {
            View view = mInflater.inflate(R.layout.item_pick_ride_timepicker, null);
            CheckBox cbTime = (CheckBox) view.findViewById(R.id.cb_time);
            TextView tvTicketPointLedt = (TextView) view.findViewById(R.id.tv_ticket_point_left);
            cbTime.setTag(i);  //cb_time设置tag
            cbTime.setOnClickListener(this);
            cbTime.setText(timePickerDataList.get(i).time);
            tvTicketPointLedt.setText(timePickerDataList.get(i).count + "张");
            String timeStr = timePickerDataList.get(i).date + " " + timePickerDataList.get(i).time;
            long curTimeStamp = System.currentTimeMillis();
            long chosseTimeStamp = 0;
            // The slot is parsed as "yyyy-MM-dd HH:mm". On a ParseException chosseTimeStamp stays
            // 0, which is never after the current time, so an unparseable slot is disabled.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date date = sdf.parse(timeStr);
                chosseTimeStamp = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (timePickerDataList.get(i).count.equals("0") || chosseTimeStamp <= curTimeStamp) {
                cbTime.setBackgroundResource(R.drawable.gray_square_border_bacground);
                cbTime.setTextColor(UtilTool.getColorValue(R.color.gray));
                cbTime.setEnabled(false);
                mTicketTimeList.get(i).isValuable = false;

            }
            llTimePicker.addView(view);
        }
    }


    /**
     * Builds the seven-column day grid and marks day 0 selected. Tapping a day moves the selection
     * flag to it, clears any checked time to -1 and redraws the time row for that day. This keeps
     * mTicketTimeList tied to the highlighted day.
     */
    private void setDayPicker(final List<TimeTicketBean> dayPickerDataList) {
        //每次重新选择地址时，重置选择的日期天数，保证每次进去都是重0开始，默认选择第0条
        selectDay = 0;
        dayPickerDataList.get(selectDay).isSelected = true;
        if (dayPickerDataList.size() > 0) {
            dayGroup.setVisibility(View.VISIBLE);
        }
        rvDayPicker.setLayoutManager(new GridLayoutManager(APP.instance.getBaseContext(), 7));
        PRDayPickerAdapter mPRDayPickerAdapter = new PRDayPickerAdapter();

        rvDayPicker.setAdapter(mPRDayPickerAdapter);
        mPRDayPickerAdapter.setDatas(dayPickerDataList);
        mPRDayPickerAdapter.notifyDataSetChanged();
        mPRDayPickerAdapter.setOnItemClickListener(new BaseDuoItemRecyclerAdapter.OnRecyclerViewItemClickedListener() {
            @Override
            public void onItemClicked(Object data, int pos, RecyclerView.Adapter adapter) {

                selectDay = pos;
                selectTime = -1;
                TimeTicketBean timeTicket = (TimeTicketBean) data;
                for (TimeTicketBean timeTicketBean : dayPickerDataList) {
                    timeTicketBean.isSelected = false;
                }
                timeTicket.isSelected = true;

                // Rebuilding the time row also re-points mTicketTimeList, which onClick and
                // confirm read with selectTime.
                setTimePicker(mTimeTicketBeanList.get(selectDay).ticketTimeList);

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Appends one row per hot route to llHotRoute. The click target is the row's ll_group view,
     * tagged with its position plus HOT_LINE_NUM so onClick can recover the index into
     * mHotBusLineBeanList.
     */
    private void setHotRoute(List<HotBusLineBean> hotRouteDataList) {

        for (int i = 0; i < hotRouteDataList.size(); i++) {
            HotBusLineBean mHotBusLineBean = hotRouteDataList.get(i);
            View view = mInflater.inflate(R.layout.item_pick_ride_hot_route, null);
            TextView startPoss = (TextView) view.findViewById(R.id.tv_start_pos);
            TextView endPos = (TextView) view.findViewById(R.id.tv_end_pos);
            View llGroup = view.findViewById(R.id.ll_group);//热门线路布局，在item_pick_ride_hot_route.xml
            llGroup.setTag(i + HOT_LINE_NUM);//设置llGroup的tag，热线id
            startPoss.setText(mHotBusLineBean.start_area_name);
            endPos.setText(mHotBusLineBean.end_area_name);
            llGroup.setOnClickListener(this);
            llHotRoute.addView(view);
        }
    }

    /**
     * 点击事件
     */
    private void initListener() {
        // Request code 10 opens the start city list and request code 20 the end city list;
        // onActivityResult tells the two results apart by these codes. The end city list receives
        // startCityID, so it opens only after a start city is set.
        rlStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(APP.instance.getBaseContext(), CityListActivity.class);
                intent.putExtra("city_type", 10);
                intent.putExtra("intent_type", "5");
                startActivityForResult(intent, 10);
            }
        });
        rlEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(startCityID)) {
                    APP.instance.showToast("请先选取上车地点");
                } else {
                    Intent intent = new Intent(APP.instance.getBaseContext(), CityListActivity.class);
                    intent.putExtra("city_type", 20);
                    intent.putExtra("city_data", startCityID);
                    intent.putExtra("intent_type", "5");
                    startActivityForResult(intent, 20);
                }
            }
        });
        confirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in form order, so the first missing step is the one reported.
                if (TextUtils.isEmpty(startCityID)) {
                    APP.instance.showToast("请先选取上车地点");
                } else if (TextUtils.isEmpty(busLineID)) {
                    APP.instance.showToast("请先选取下车地点");
                } else if (selectTime == -1) {
                    APP.instance.showToast("请先选取预定时间");
                } else {
                    Intent intent = new Intent(APP.instance.getBaseContext(), PickRidePosChooseActivity.class);
                    intent.putParcelableArrayListExtra("city_up", mUpStationBeanList);
                    intent.putParcelableArrayListExtra("city_down", mDownStationBeanList);
                    intent.putExtra("intent_type", "5");
                    intent.putExtra("city_up_name", upCity); //上车城市
                    intent.putExtra("city_down_name", endCity);//下车城市
                    // mTicketTimeList belongs to the day at selectDay, so the time, date and batch
                    // id passed here all describe the same slot.
                    intent.putExtra("city_data", mTicketTimeList.get(selectTime).time);
                    intent.putExtra("city_date", mTimeTicketBeanList.get(selectDay).date);
                    intent.putExtra("city_bus_line", busLineID); //线路id
                    intent.putExtra("city_miles", miles); //公里数
                    intent.putExtra("data", mTicketTimeList.get(selectTime).busLineBatchID); //线路batchId
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 跳转到选择 城市列表activity后返回 的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A start city result resets the form through initSpecialData, clearing any earlier line
        // so an end city must be picked again. An end city result supplies the bus line id and
        // triggers the line info request. Cancelled results and null data change nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            if (data != null) {
                upCity = data.getParcelableExtra("city_data");
                startCityID = upCity.id;
                initSpecialData(upCity);
            }
        } else if (requestCode == 20 && resultCode == RESULT_OK) {
            if (data != null) {
                endCity = data.getParcelableExtra("city_data");
                busLineID = endCity.bus_line_id;
                tvEndPos.setText(endCity.name);
                requestLineInfoFromNet();
            }
        }
    }

    /**
     * Shows the new start city and returns the end side and pickers to their empty state. It
     * resets the selection indices and clears busLineID, so confirm stops at the end city check
     * until a new line is chosen. Station and ticket lists from the previous line are kept but
     * hidden.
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


    /**
     * 每天的时间点击事件和热门线路点击事件
     */
    @Override
    public void onClick(View v) {
        // Time checkboxes and hot route rows both use this listener and carry Integer tags. Tags
        // below HOT_LINE_NUM are time indices, which holds while a day has at most 50 slots.
        int index = (int) v.getTag();
        if (index < HOT_LINE_NUM) {
            CheckBox cb = (CheckBox) v;
            // The checkbox sits inside an item layout whose parent is llTimePicker. This walks
            // every time row and takes each row's first child as its checkbox.
            LinearLayout parentLinear = (LinearLayout) v.getParent().getParent();
            for (int i = 0; i < parentLinear.getChildCount(); i++) {
                LinearLayout mLinearLayout = (LinearLayout) parentLinear.getChildAt(i);
                CheckBox child = (CheckBox) mLinearLayout.getChildAt(0);
                // Every other checkbox is unchecked and recolored, green if still available or
                // gray if disabled, so at most one time is checked.
                if (i != index) {
                    child.setChecked(false);
                    if (mTicketTimeList.get(i).isValuable) {
                        child.setTextColor(UtilTool.getColorValue(R.color.green_title_bcg));
                    } else {
                        child.setTextColor(UtilTool.getColorValue(R.color.gray));
                    }
                }
            }

            // The CheckBox has already toggled when the click arrives, so isChecked gives the new
            // state. Checked selects this slot in red; unchecked clears selectTime back to -1.
            if (cb.isChecked()) {
                cb.setTextColor(UtilTool.getColorValue(R.color.red));

                selectTime = index;


            } else {
                cb.setTextColor(UtilTool.getColorValue(R.color.green_title_bcg));
                selectTime = -1;
            }
        } else {
            // Tag 52, for example, becomes hot route index 2. The route fills both cities and both
            // ids directly, skipping the city lists, and then loads its line info just as an end
            // city result does.
            index = index - HOT_LINE_NUM;
            HotBusLineBean hotBusLine = mHotBusLineBeanList.get(index);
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
            requestLineInfoFromNet();

        }
    }
}

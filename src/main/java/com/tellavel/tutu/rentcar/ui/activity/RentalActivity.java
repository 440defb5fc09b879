/*
 * Builds a car rental order on one screen and hands it to the car type screen. init fills the
 * start time (today) and the end time (the day after tomorrow) into both the text views and a
 * RentalOrderReq, then counts the rental days. onLocationGet uses the current position as the
 * pickup and return address. Clicks open time popups, whose listeners update the order and recount
 * the days, or picker activities, whose results come back through onActivityResult by request
 * code. mDataOrder is the state that every handler writes, and commit validates it before passing
 * it on.
 */
package com.tellavel.tutu.rentcar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.City;
import com.tellavel.tutu.rentcar.model.RentalOrderReq;
import com.tellavel.tutu.rentcar.ui.dialog.BasePopupWindow;
import com.tellavel.tutu.rentcar.ui.dialog.ChooseDayAndHourPopupWindow;
import com.tellavel.tutu.rentcar.ui.view.CarTimeView;
import com.tellavel.tutu.rentcar.utils.LogUtils;
import com.tellavel.tutu.rentcar.utils.TimeUtils;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class RentalActivity extends BaseActivity {
    @Bind(R.id.pick_address)
    TextView mTxtPickAddress;

    @Bind(R.id.back_address)
    TextView mTxtBackAddress;
    @Bind(R.id.rent_hour)
    TextView mTxtFromHour;
    @Bind(R.id.rent_day)
    TextView mTxtFromDay;


    @Bind(R.id.give_back_hour)
    TextView mTxtEndHour;
    @Bind(R.id.give_back_day)
    TextView mTxtEndDay;

    @Bind(R.id.city_pick_area)
    TextView mTxtCity;

    @Bind(R.id.rent_car_day)
    CarTimeView mCarTimeView;

    /**
     * Created in init, so every handler depends on onCreate having run; the whole object goes to
     * the next screen on commit.
     */
    RentalOrderReq mDataOrder;
    
    /**
     * These codes must stay distinct, because onActivityResult decides by code alone which picker
     * returned.
     */
    final int REQ_CODE_LOCATION_PICK = 1991;
    final int REQ_CODE_LOCATION_BACK = 1992;
    final int REQ_CODE_CITY_CHOOSE = 1993;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_rental);
        // Binding has to come before init, which writes to the bound views; calling them in the
        // other order would dereference null fields.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        findViewById(R.id.left).setVisibility(View.VISIBLE);
        mDataOrder = new RentalOrderReq();
        
        // As used here, index 0 is the day text, 1 the hour text and 2 the Date. The same values
        // go to the views and to the order, so the screen and the order start out in agreement.
        Object[] startParams = TimeUtils.INSTANCE.getTodayAndHour();

        mTxtFromHour.setText((String)startParams[1]);
        mTxtFromDay.setText((String)startParams[0]);
        mDataOrder.startDay = (String) startParams[0];
        mDataOrder.startHour = (String) startParams[1];
        // The start is kept as epoch milliseconds; countDays and the end popup both work from this
        // value.
        mDataOrder.startDate = ((Date)startParams[2]).getTime();
        Object[] endParams = TimeUtils.INSTANCE.getTheDayAfterTomorrow();
        mTxtEndHour.setText((String)endParams[1]);
        mTxtEndDay.setText((String)endParams[0]);
        mDataOrder.endDay = (String) endParams[0];
        mDataOrder.endHour = (String) endParams[1];
        mDataOrder.endDate = ((Date)endParams[2]).getTime();

        countDays();

        getLocation();
    }

    /** Counts the rental days from the stored startDate and endDate: in init and whenever the start or end changes. */
    private void countDays() {
        // Whole days are the calendar days between the two dates, across the year end too, and
        // leftover hours the hour-of-day difference. 12-30 at 10 to 01-02 at 15 gives 3 days and
        // 5 hours, so 4 days. Same day from 10 to 12 gives 0 days and 2 hours, so 1 day.
        int duringDay = TimeUtils.INSTANCE.getDaysBetween(mDataOrder.startDate, mDataOrder.endDate);
        // A leftover of exactly 4 hours already adds a day. A negative value, when the end hour is
        // earlier in the day than the start hour, adds nothing.
        int duringHour = TimeUtils.INSTANCE.getHourInDay(mDataOrder.endDate) - TimeUtils.INSTANCE.getHourInDay(mDataOrder.startDate);

        // four or more leftover hours count as an extra day; any rental counts as at least one day
        if (duringHour >= 4) duringDay++;
        if (duringDay == 0 && duringHour > 0) duringDay++;
        // The order stores the count as text, while the view receives the int.
        mDataOrder.duringDay = duringDay + "";
        mCarTimeView.setDays(duringDay);
    }

    @Override
    protected void onLocationGet(@NotNull BDLocation location) {
        String addr = location.getAddrStr();

        // stopLocation is skipped on an empty address, so a later callback that has one can still
        // fill the fields.
        if(TextUtils.isEmpty(addr)) {
            return;
        }
        stopLocation();
        PoiInfo pi = new PoiInfo();
        pi.address = addr;
        pi.name = addr;
        pi.location = new LatLng(location.getLatitude(), location.getLongitude());
        // Pickup and return share one PoiInfo, so returning defaults to the pickup place until the
        // user picks another.
        mDataOrder.startLocation = pi;
        mDataOrder.endLocation = pi;
        mTxtBackAddress.setText(pi.name);
        mTxtPickAddress.setText(pi.name);

        // The city is only displayed here; mDataOrder.city stays null until the city picker sets
        // it or commit builds one from this text.
        mTxtCity.setText(location.getAddress().city);
    }
    
    @OnClick({R.id.left, R.id.rent_car_time, R.id.give_back_car_time, R.id.pick_address, R.id.back_address, R.id.commmit, R.id.city_pick_area})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left : {
                finish();
                break;
            }
            case R.id.commmit : {
                // The checks run in order: days, then both locations, then city. The first one
                // that fails shows a toast and the order is not sent.
                if (TextUtils.isEmpty(mDataOrder.startDay) || TextUtils.isEmpty(mDataOrder.endDay)) {
                    LogUtils.toast(this, R.string.select_start_day_first);
                    break;
                }
                if (mDataOrder.startLocation == null || mDataOrder.endLocation == null) {
                    LogUtils.toast(this, R.string.select_start_location_first);
                    break;
                }
                if (mDataOrder.city == null) {
                    // The city is built from the displayed text with an empty id when the user
                    // never picked one.
                    City city = new City();
                    city.name = mTxtCity.getText().toString();
                    city.id = "";
                    mDataOrder.city = city;
                }

                startActivity(ChooseCarTypeActivity.Companion.createIntent(this, mDataOrder));
                break;
            }
            case R.id.city_pick_area : {
                Intent intent = new Intent(APP.instance.getBaseContext(), CityListActivity.class);
                intent.putExtra("city_type", 30);
                startActivityForResult(intent, REQ_CODE_CITY_CHOOSE);
                break;
            }
            case R.id.pick_address : {
                startActivityForResult(new Intent(this, LocationActivity.class), REQ_CODE_LOCATION_PICK);
                break;
            }
            case R.id.back_address : {
                startActivityForResult(new Intent(this, LocationActivity.class), REQ_CODE_LOCATION_BACK);
                break;
            }
            case R.id.rent_car_time : {
                // The start popup is created on the first click and reused after that.
                if (mPopStart == null)
                mPopStart = new ChooseDayAndHourPopupWindow(getWindow().getDecorView(),
                        this, 9, 19, false);
                mPopStart.show(mListenerStart);
                break;
            }
            case R.id.give_back_car_time : {
                if (TextUtils.isEmpty(mDataOrder.startDay)) {
                    LogUtils.toast(RentalActivity.this, R.string.select_start_day_first);
                    break;
                }
                // The end popup is rebuilt on every click because it takes the current start date,
                // which may have changed since the last time.
                mPopEnd = new ChooseDayAndHourPopupWindow(getWindow().getDecorView(),
                        this, 9, 19, false, new Date(mDataOrder.startDate));
                mPopEnd.show(mListenerEnd);
                break;
            }
        }
    }
    ChooseDayAndHourPopupWindow mPopStart;

    BasePopupWindow.ChooseResultListener mListenerStart = new BasePopupWindow.ChooseResultListener() {
        @Override
        public void onSelected(Object... objs) {
            // The popup returns the hour at index 0, the day at 1 and the Date at 2, which puts
            // hour and day the other way round from the array in init.
            mTxtFromHour.setText((String) objs[0]);
            mTxtFromDay.setText((String) objs[1]);
            mDataOrder.startDay = (String) objs[1];
            mDataOrder.startHour = (String) objs[0];
            mDataOrder.startDate = ((Date)objs[2]).getTime();

            // A new start changes the rental's length, so the day count is recomputed.
            countDays();
        }
    };
    ChooseDayAndHourPopupWindow mPopEnd;
    BasePopupWindow.ChooseResultListener mListenerEnd = new BasePopupWindow.ChooseResultListener() {
        @Override
        public void onSelected(Object... objs) {
            mTxtEndHour.setText((String) objs[0]);
            mTxtEndDay.setText((String) objs[1]);
            mDataOrder.endDay = (String) objs[1];
            mDataOrder.endHour = (String) objs[0];
            mDataOrder.endDate = ((Date)objs[2]).getTime();

            countDays();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch requires RESULT_OK, so a cancelled picker leaves the order and views
        // unchanged.
        if (requestCode == REQ_CODE_CITY_CHOOSE && resultCode == RESULT_OK) {
            City city = data.getParcelableExtra("city_data");
            if (city != null) {
                mTxtCity.setText(city.name);
                mDataOrder.city = city;
            }
        } else if (requestCode == REQ_CODE_LOCATION_PICK && resultCode == RESULT_OK) {
            //取出地址并赋值给取车的text
            PoiInfo poi = data.getParcelableExtra("data");
            // When the name equals this marker string, the address is shown instead of the name.
            if("[位置]".equals(poi.name)) {
                mTxtPickAddress.setText(poi.address);
            } else {
                mTxtPickAddress.setText(poi.name);
            }

            // Only the pickup location is replaced; the return location keeps its earlier value.
            mDataOrder.startLocation = poi;

        } else if (requestCode == REQ_CODE_LOCATION_BACK && resultCode == RESULT_OK) {
            //取出地址并赋值给返车的text
            PoiInfo poi = data.getParcelableExtra("data");
            if("[位置]".equals(poi.name)) {
                mTxtBackAddress.setText(poi.address);
            } else {
                mTxtBackAddress.setText(poi.name);
            }

            // Only the return location changes here, so the pickup and return no longer share one
            // object.
            mDataOrder.endLocation = poi;
        }
        // The parent's handling runs after the picker results have been applied.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

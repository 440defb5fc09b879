/*
 * Lets the user choose a boarding station and an alighting station from two lists passed in the
 * launching intent, shows the fare between them, and forwards the choice to
 * PickRideOrderDetailEditActivity. onCreate reads the extras into fields, and then initView,
 * initData and initListener run in that order, each using those fields. The two list click
 * listeners share startIndex, endIndex and price. The confirm button reads that same state, so it
 * can only proceed after both lists have had a row clicked.
 */
package com.tellavel.tutu.rentcar.ui.activity.takecar;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.City;
import com.tellavel.tutu.rentcar.model.StationBean;
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity;
import com.tellavel.tutu.rentcar.ui.adapter.BaseDuoItemRecyclerAdapter;
import com.tellavel.tutu.rentcar.ui.adapter.takecaradapter.UpDownPosAdapter;
import com.tellavel.tutu.rentcar.ui.view.FullHeightLinearLayoutManager;
import com.tellavel.tutu.rentcar.utils.TimeUtils;
import com.tellavel.tutu.rentcar.utils.UtilTool;

import java.util.ArrayList;

public class PickRidePosChooseActivity extends BaseActivity {


    @Bind(R.id.rv_up_pos)
    RecyclerView mUpPosRecycleView;
    @Bind(R.id.rv_down_pos)
    RecyclerView mDownPosRecycleView;
    @Bind(R.id.tv_confirm_order)
    TextView mConfirmOrder;
    @Bind(R.id.tv_date)
    TextView mStartDate;
    @Bind(R.id.tv_money)
    TextView mMoney;
    public static final int PickRidePosChooseActivityRequest = 30;

    private ArrayList<StationBean> mUpStationBeanList;
    private ArrayList<StationBean> mDownStationBeanList;

    private String startTime;
    private String startDate;
    private City upCity;

    private City endCity;
    private String miles;

    /**
     * Index of the clicked row in mUpStationBeanList. It stays -1 until a row is chosen, and the
     * confirm handler refuses to continue while it is -1.
     */
    private int startIndex = -1;
    private int endIndex = -1;

    private String busLineID;
    /**
     * Fare for the chosen pair: the down station's price minus the up station's price. It is
     * recomputed on every click once both indexes are set, and it is sent on as an int.
     */
    private int price;
    private String orderType;
    private String busLineBatchID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_ride_pos_choose);
        ButterKnife.bind(this);
        enableBack();

        // The extra keys do not match their contents. city_data carries the departure time and
        // city_date the date, and the confirm handler writes the same keys again for the next
        // screen.
        Intent intent = getIntent();
        mUpStationBeanList = intent.getParcelableArrayListExtra("city_up");
        mDownStationBeanList = intent.getParcelableArrayListExtra("city_down");
        startTime = intent.getStringExtra("city_data");
        startDate = intent.getStringExtra("city_date");
        upCity = intent.getParcelableExtra("city_up_name");
        endCity = intent.getParcelableExtra("city_down_name");
        busLineID = intent.getStringExtra("city_bus_line");
        miles = intent.getStringExtra("city_miles");
        orderType = intent.getStringExtra("intent_type");
        busLineBatchID = intent.getStringExtra("data");
        // initView and initData read the fields filled above, so they must stay after the extras
        // are read.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // A type of "5" gets the special-line title and an empty type gets the pick-ride title.
        // Any other non-empty type leaves the title as BaseActivity set it.
        if (!TextUtils.isEmpty(orderType)) {
            if (orderType.equals("5")) {
                setTitleMid(UtilTool.getStrValue(R.string.special_line_reserve));
            }
        } else {
            setTitleMid(UtilTool.getStrValue(R.string.pickride_reserve));
        }
        mStartDate.setText(startDate);
        mUpPosRecycleView.setLayoutManager(new FullHeightLinearLayoutManager(this));
        mDownPosRecycleView.setLayoutManager(new FullHeightLinearLayoutManager(this));
    }

    private void initData() {
        UpDownPosAdapter mUpPosAdapter = new UpDownPosAdapter(startTime);
        UpDownPosAdapter mDownPosAdapter = new UpDownPosAdapter(startTime);
        mUpPosRecycleView.setAdapter(mUpPosAdapter);
        mDownPosRecycleView.setAdapter(mDownPosAdapter);
        mUpPosAdapter.setDatas(mUpStationBeanList);
        mDownPosAdapter.setDatas(mDownStationBeanList);
        mUpPosAdapter.notifyDataSetChanged();
        mDownPosAdapter.notifyDataSetChanged();
        mUpPosAdapter.setOnItemClickListener(new BaseDuoItemRecyclerAdapter.OnRecyclerViewItemClickedListener() {
            @Override
            public void onItemClicked(Object data, int pos, RecyclerView.Adapter adapter) {
                // Only one up station is marked at a time. Every flag in the list is cleared, then
                // the clicked item is marked and the whole list is redrawn.
                startIndex = pos;
                for (StationBean mStation : mUpStationBeanList) {
                    mStation.isSelected = false;
                }
                StationBean station = (StationBean) data;
                station.isSelected = true;
                adapter.notifyDataSetChanged();

                if (startIndex != -1 && endIndex != -1) {
                    StationBean startStationBean = mUpStationBeanList.get(startIndex);
                    StationBean downStationBean = mDownStationBeanList.get(endIndex);
                    // Prices arrive as strings and are parsed here, so a non-numeric value throws
                    // NumberFormatException. For example, an up price of "20" and a down price of
                    // "50" give a fare of 30.
                    price = Integer.parseInt(downStationBean.price) - Integer.parseInt(startStationBean.price);
                    mMoney.setText(String.format(getString(R.string.user_account), price));
                }

            }
        });

        mDownPosAdapter.setOnItemClickListener(new BaseDuoItemRecyclerAdapter.OnRecyclerViewItemClickedListener() {
            @Override
            public void onItemClicked(Object data, int pos, RecyclerView.Adapter adapter) {
                // Mirrors the up listener for the alighting list, recording the position in
                // endIndex.
                endIndex = pos;
                for (StationBean mStation : mDownStationBeanList) {
                    mStation.isSelected = false;
                }
                StationBean station = (StationBean) data;
                station.isSelected = true;
                adapter.notifyDataSetChanged();
                // Whichever list is clicked second is the one that first fills in the fare. After
                // that, each click on either list updates it.
                if (startIndex != -1 && endIndex != -1) {
                    StationBean startStationBean = mUpStationBeanList.get(startIndex);
                    StationBean downStationBean = mDownStationBeanList.get(endIndex);
                    price = Integer.parseInt(downStationBean.price) - Integer.parseInt(startStationBean.price);
                    mMoney.setText(String.format(getString(R.string.user_account), price));
                }
            }
        });
    }

    private void initListener() {
        mConfirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boarding place is checked before the alighting place, so a user who has
                // chosen neither sees only the boarding message.
                if (startIndex == -1) {
                    APP.instance.showToast("请先选取具体的上车地点");
                } else if (endIndex == -1) {
                    APP.instance.showToast("请先选取具体的下车地点");
                } else {
                    // The boarding time is the departure time in minutes plus the chosen up
                    // station's time offset, turned back into a clock string. For example, if
                    // translateTime2Minute returns 510, an offset of "15" gives 525 before
                    // translateMinute2Hour formats it.
                    int time = TimeUtils.INSTANCE.translateTime2Minute(startTime);
                    int stamp = time + Integer.parseInt(mUpStationBeanList.get(startIndex).time);
                    String timeStr = TimeUtils.INSTANCE.translateMinute2Hour(stamp);
                    Intent intent = new Intent(APP.instance.getBaseContext(), PickRideOrderDetailEditActivity.class);
                    // The next screen receives the chosen stations' place values rather than the
                    // StationBean objects.
                    intent.putExtra("city_up", mUpStationBeanList.get(startIndex).place);
                    intent.putExtra("city_down", mDownStationBeanList.get(endIndex).place);
                    intent.putExtra("city_up_name", upCity);
                    intent.putExtra("city_down_name", endCity);
                    intent.putExtra("city_bus_line", busLineID);
                    intent.putExtra("city_data", timeStr);
                    intent.putExtra("city_date", startDate);
                    intent.putExtra("city_miles", miles);
                    intent.putExtra("city_price", price);
                    intent.putExtra("intent_type", orderType);
                    intent.putExtra("data", busLineBatchID);
                    startActivity(intent);
                }
            }
        });
    }
}

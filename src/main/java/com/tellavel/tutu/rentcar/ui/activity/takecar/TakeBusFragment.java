/*
 * A charter-bus booking form in which the user picks a start city and an end city, or taps a hot
 * route, and the fragment then loads that line's mileage and car prices and opens
 * TakeBusOrderCommitActivity. initDatas fetches the hot routes and inflates one tagged row per
 * route. City picks return through onActivityResult with request codes 10 and 20. Each line choice
 * calls requestLineInfoFromNet, which fills miles and carPrice. commit checks startCityID,
 * busLineID and carPrice in that order before sending upCity, endCity and the prices on.
 */
package com.tellavel.tutu.rentcar.ui.activity.takecar;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.data.api.TuYueAPI;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;
import com.tellavel.tutu.rentcar.model.City;
import com.tellavel.tutu.rentcar.model.HotBusLineBean;
import com.tellavel.tutu.rentcar.model.apibean.ChooseCarTypeBean;
import com.tellavel.tutu.rentcar.ui.activity.CityListActivity;
import com.tellavel.tutu.rentcar.ui.fragment.BaseFragment;
import com.tellavel.tutu.rentcar.utils.UtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeBusFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.tv_start_pos)
    TextView tvStartPos;

    @Bind(R.id.tv_end_pos)
    TextView tvEndPos;

    @Bind(R.id.ll_hot_route)
    LinearLayout llHotRoute;


    /**
     * Request code 10 must match the start branch in onActivityResult.
     */
    @OnClick(R.id.ll_start_pos)
    public void chooseStartCities() {
        Intent intent = new Intent(APP.instance.getBaseContext(), CityListActivity.class);
        intent.putExtra("city_type", 10);
        intent.putExtra("intent_type", "4");
        startActivityForResult(intent, 10);
    }

    /**
     * The end city list is filtered by startCityID, so it is refused until a start city comes from
     * either the list or a hot route.
     */
    @OnClick(R.id.ll_end_pos)
    public void chooseEndCities() {
        if (TextUtils.isEmpty(startCityID)) {
            APP.instance.showToast("请先选取上车地点");
        } else {
            Intent intent = new Intent(APP.instance.getBaseContext(), CityListActivity.class);
            intent.putExtra("city_type", 20);
            intent.putExtra("city_data", startCityID);
            intent.putExtra("intent_type", "4");
            startActivityForResult(intent, 20);
        }
    }

    /**
     * Rows are only appended here, and each hot-route row's tag is its index in this list.
     */
    private List<HotBusLineBean> mHotBusLineBeanList = new ArrayList<>();

    private LayoutInflater mInflater = LayoutInflater.from(APP.instance.getBaseContext());
    Gson gson = new Gson();

    /**
     * An empty string means no start city is set, and both chooseEndCities and commit test for it.
     */
    private String startCityID = "";
    /**
     * Holds the chosen line. It is emptied whenever a new start city is picked, so an end city
     * chosen for an earlier start never reaches commit.
     */
    private String busLineID = "";

    private String miles;

    public static final String CAR_INFO = "car_info";
    public static final String CHARTER_TYPE = "1";

    @Bind(R.id.tv_price_range_charter)
    TextView tvPriceRange;

    /**
     * Car types of the current line. They are replaced on each reply that parses, and commit
     * refuses while the list is empty.
     */
    private ArrayList<ChooseCarTypeBean> carPrice = new ArrayList<>();

    /**
     * Both cities start as empty objects, so a hot-route click can fill their fields without a
     * city-list pick.
     */
    private City upCity = new City();
    private City endCity = new City();

    @Override
    protected int setContentView() {
        return R.layout.item_take_bus;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {
        requestHotRouteFromNet();
    }

    private void requestHotRouteFromNet() {
        Map<String, String> params = new HashMap<>();
        params.put("type", CHARTER_TYPE);
        TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getHotBusLine(), params, new TuYueAPI.TuYueCallBack() {
            @Override
            public void success(@Nullable JSONObject jsonObject, @Nullable JSONArray jsonArray, @NotNull String result) {
                // A reply with no array adds no rows and shows no error. A bad element stops the
                // loop, but the routes parsed before it are still shown.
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


    private void setHotRoute(List<HotBusLineBean> hotRouteDataList) {
        for (int i = 0; i < hotRouteDataList.size(); i++) {
            HotBusLineBean mHotBusLineBean = hotRouteDataList.get(i);
            View view = mInflater.inflate(R.layout.item_pick_ride_hot_route, null);
            TextView startPos = (TextView) view.findViewById(R.id.tv_start_pos);
            TextView endPos = (TextView) view.findViewById(R.id.tv_end_pos);
            View llGroup = view.findViewById(R.id.ll_group);
            // The tag is the row's index in mHotBusLineBeanList, and onClick reads it back to
            // find the route.
            llGroup.setTag(i);
            startPos.setText(mHotBusLineBean.start_area_name);
            endPos.setText(mHotBusLineBean.end_area_name);
            llGroup.setOnClickListener(this);
            llHotRoute.addView(view);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches need RESULT_OK and non-null data, so a cancelled pick keeps the earlier
        // choice.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            upCity = data.getParcelableExtra("city_data");
            // A new start city resets the end side through initSpecialData, because the old line
            // may not leave from this city.
            startCityID = upCity.id;
            initSpecialData(upCity);
        } else if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            endCity = data.getParcelableExtra("city_data");
            // The picked end city carries the bus line id, and the line-info request is keyed on
            // that id.
            busLineID = endCity.bus_line_id;
            tvEndPos.setText(endCity.name);
            requestLineInfoFromNet();
        }
    }

    /**
     * Resets the end side of the form by clearing the text, restoring the hint and emptying
     * busLineID. miles and carPrice keep their old values, but commit stops at the busLineID check
     * until a new line is chosen.
     */
    private void initSpecialData(City upCity) {
        tvStartPos.setText(upCity.name);
        tvEndPos.setHint(UtilTool.getStrValue(R.string.select_end_place_please));
        tvEndPos.setText("");
        busLineID = "";
    }

    @Override
    public void onClick(View v) {
        // Only the hot-route rows use this listener, and each is tagged in setHotRoute with its
        // index.
        int index = (int) v.getTag();
        HotBusLineBean hotBusLine = mHotBusLineBeanList.get(index);
        // A hot route fills both cities at once from its own ids, names and coordinates, and then
        // loads the line without a city-list round trip.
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

    @OnClick(R.id.commit)
    protected void commit() {
        if (TextUtils.isEmpty(startCityID)) {
            APP.instance.showToast("请先选取上车地点");
        } else if (TextUtils.isEmpty(busLineID)) {
            APP.instance.showToast("请先选取下车地点");
        } else if (carPrice.isEmpty()) {
            // TakeBusOrderCommitActivity needs at least one car type.
            APP.instance.showToast(UtilTool.getStrValue(R.string.car_type_error));
        } else {
            Intent intent = new Intent(APP.instance.getBaseContext(), TakeBusOrderCommitActivity.class);
            intent.putExtra("city_up", upCity);
            intent.putExtra("city_down", endCity);
            intent.putExtra("city_miles", miles);
            intent.putExtra("city_bus_line", busLineID);
            intent.putParcelableArrayListExtra(CAR_INFO, carPrice);
            startActivity(intent);
        }
    }

    /**
     * The request sends only busLineID, so callers must set it before calling.
     */
    private void requestLineInfoFromNet() {
        Map<String, String> params = new HashMap<>();
        params.put("bus_line_id", busLineID);
        TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getDetailCharterLinsInfo(), params, new TuYueAPI.TuYueCallBack() {
            @Override
            public void success(@Nullable JSONObject json, @Nullable JSONArray array, @NotNull String result) {
                if (json != null) {
                    try {
                        JSONObject lineInfo = json.getJSONObject("line");
                        //获取里程
                        miles = lineInfo.getString("miles");
                        // A reply missing line or miles throws before this point and leaves the
                        // earlier prices in place. If price is missing after the clear, the list
                        // stays empty and commit refuses.
                        carPrice.clear();
                        JSONArray carPriceArray = json.getJSONArray("price");
                        for (int i = 0; i < carPriceArray.length(); i++) {
                            JSONObject obj = carPriceArray.getJSONObject(i);
                            ChooseCarTypeBean carType = gson.fromJson(obj.toString(), ChooseCarTypeBean.class);
                            carPrice.add(carType);
                        }
                        // Shows the first and last entries' charter_price as a range, for example
                        // "￥300 - 800", or nothing for a line without car types.
                        String priceRange = carPrice.isEmpty() ? "" : "￥" + carPrice.get(0).charter_price + " - " + carPrice.get(carPrice.size() - 1).charter_price;
                        tvPriceRange.setText(priceRange);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The earlier line's mileage and prices are not for this line, so the end city is
            // cleared as for a new start city.
            @Override
            public void failed(int code, @NotNull String msg) {
                initSpecialData(upCity);
                APP.instance.showToast(APP.instance.getString(R.string.net_error));
            }
        });
    }
}

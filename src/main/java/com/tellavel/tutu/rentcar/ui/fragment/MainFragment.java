/*
 * Home screen with a banner carousel, a three-column grid of service entries and a city selector
 * in the title bar. initViews builds the grid adapter and requests banner URLs, and initDatas then
 * fills the grid with default entries from resources. Choosing a city, through setRightCurrentCity
 * or the picker result, posts the city to the home-page endpoint, and the returned array decides
 * which entries the grid shows. Entries carry a key of "1" to "5" or "100", which both
 * setHomePageCustom and the click handler switch on, so the two must agree.
 */
package com.tellavel.tutu.rentcar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.data.api.TuYueAPI;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;
import com.tellavel.tutu.rentcar.data.model.HomePageCustom;
import com.tellavel.tutu.rentcar.model.ADInfo;
import com.tellavel.tutu.rentcar.model.City;
import com.tellavel.tutu.rentcar.model.KeyValueModel;
import com.tellavel.tutu.rentcar.ui.activity.CityListActivity;
import com.tellavel.tutu.rentcar.ui.activity.RentalActivity;
import com.tellavel.tutu.rentcar.ui.activity.SpecialCarActivity;
import com.tellavel.tutu.rentcar.ui.activity.oil.GasolineCardActivity;
import com.tellavel.tutu.rentcar.ui.activity.specialrailwayline.SpecialLineActiity;
import com.tellavel.tutu.rentcar.ui.activity.takecar.TakeCarBetweenCities;
import com.tellavel.tutu.rentcar.ui.adapter.MainFuncAdapter;
import com.tellavel.tutu.rentcar.ui.adapter.divider.GridSpacingItemDecoration;
import com.tellavel.tutu.rentcar.ui.view.cycleviewpager.ImageCycleView;
import com.tellavel.tutu.rentcar.utils.CommonUtils;
import com.tellavel.tutu.rentcar.utils.LogUtils;
import com.tellavel.tutu.rentcar.utils.ShareData;
import com.tellavel.tutu.rentcar.utils.UtilTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment {

    @Bind(R.id.ad_view)
    ImageCycleView mAdView;
    @Bind(R.id.grid)
    RecyclerView mGrid;

    @Bind(R.id.center_title)
    TextView mTvTitle;
    @Bind(R.id.right)
    TextView posRight;


    /**
     * Created in initViews; initDatas and setHomePageCustom both push datas into it, so they only
     * work after initViews has run.
     */
    MainFuncAdapter mGridAdapter;

    /**
     * Banner entries appended by each successful banner response and handed to mAdView.
     */
    private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();

    /**
     * Request code for the city picker, matched in onActivityResult.
     */
    final int REQ_CODE_CITY_CHOOSE = 100;

    /**
     * Short city name sent as area_name; empty until a city is chosen.
     */
    String currentCity = "";

    /**
     * Scratch reference reused while building entries; every entry gets a fresh instance before it
     * is added, so list items never share an object.
     */
    KeyValueModel kvm;

    Gson gson = new Gson();
    /**
     * customList holds the parsed modules of the last response; datas is the entry list shown by
     * the grid and is rebuilt from customList after each module response.
     */
    ArrayList<HomePageCustom> customList = new ArrayList<HomePageCustom>();
    List<KeyValueModel> datas = new ArrayList<KeyValueModel>();


    @Override
    protected int setContentView() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initViews() {
        mTvTitle.setText(R.string.app_name);
        posRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // city_type 30 is passed to the picker unchanged, and the chosen city returns
                // through onActivityResult under REQ_CODE_CITY_CHOOSE.
                startActivityForResult(new Intent(getActivity(), CityListActivity.class).putExtra("city_type", 30), REQ_CODE_CITY_CHOOSE);
            }
        });
        mGridAdapter = new MainFuncAdapter() {
            @Override
            protected void onItemClicked(@NotNull KeyValueModel data, int pos, @NotNull RecyclerView.Adapter adapter) {
                // Keys match those set in setHomePageCustom and setDefaultCustom; a key outside
                // these cases does nothing.
                switch (data.key) {
                    case "1":
                        startActivity(new Intent(getActivity(), SpecialCarActivity.class));
                        break;
                    case "2":
                        startActivity(new Intent(getActivity(), RentalActivity.class));
                        break;
                    case "3":
                        startActivity(new Intent(getActivity(), TakeCarBetweenCities.class));
                        break;
                    case "4":
                        startActivity(new Intent(getActivity(), SpecialLineActiity.class));
                        break;
                    case "5":
                        startActivity(new Intent(getActivity(), GasolineCardActivity.class));
                        break;
                    case "100":
                        // Opens the dialer with the service number from string resources, leaving
                        // the call to the user.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(UtilTool.getStrValue(R.string.service_phone)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                }
            }

        };


        mGrid.setAdapter(mGridAdapter);
        // Three columns, matching the span count of 3 given to the spacing decoration below.
        mGrid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mGrid.addItemDecoration(new GridSpacingItemDecoration(CommonUtils.getDimmen(R.dimen.common_padding_20)
                , 0
                , CommonUtils.getDimmen(R.dimen.common_padding_20)
                , 0
                , 3));

        // The banner request starts only once views are bound, because its callback uses mAdView.
        requestBannerData();
    }

    private void requestCustomModule() {
        LogUtils.logv("hhh", "requestCustomModel");
        Map<String, String> params = new HashMap<>();

        params.put("is_demo", "0");
        params.put("area_name", currentCity);

        TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getHomePageCustom(), params, new TuYueAPI.TuYueCallBack() {
            @Override
            public void success(
                    @Nullable
                            JSONObject jsonObject,
                    @Nullable
                            JSONArray jsonArray,
                    @org.jetbrains.annotations.NotNull
                            String result) {
                // Both lists are cleared before parsing, so each response replaces the grid rather
                // than adding to it; a null array leaves datas empty.
                customList.clear();
                datas.clear();
                if (jsonArray != null) {
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is turned back into a JSON string and parsed by Gson
                            // into HomePageCustom; a JSONException stops the loop but keeps the
                            // modules parsed so far.
                            HomePageCustom custom = gson.fromJson(jsonArray.get(i).toString(), HomePageCustom.class);
                            customList.add(custom);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The raw array is stored under custom_data_list in shared data.
                    ShareData.setShareStringData("custom_data_list", jsonArray.toString());
                } else {
                    APP.instance.showToast(APP.instance.getString(R.string.function_error));

                }


                // Runs after both branches, so the grid is refreshed even when the array was
                // missing.
                setHomePageCustom();
            }

            @Override
            public void failed(
                    int code,
                    @org.jetbrains.annotations.NotNull
                            String msg) {
                APP.instance.showToast(APP.instance.getString(R.string.net_error));
            }
        });
    }

    /**
     * Turns each module whose status is "1" into a grid entry with an icon, a label and the
     * module's code as its key, keeping the response order; codes other than 1 to 5 and 100 are
     * ignored. For example, modules with code "2" status "1", code "1" status "0", and code "100"
     * status "1" yield entries keyed "2" and "100".
     */
    private void setHomePageCustom() {

        if (customList != null) {
            for (int i = 0; i < customList.size(); i++) {
                switch (customList.get(i).code) {
                    case "1":
                        if (customList.get(i).status.equals("1")) {
                            kvm = new KeyValueModel();
                            kvm.data = R.mipmap.zhuanche;
                            kvm.value = "途途专车";
                            kvm.key = "1";
                            datas.add(kvm);
                        }
                        break;
                    case "2":
                        if (customList.get(i).status.equals("1")) {
                            kvm = new KeyValueModel();
                            kvm.data = R.mipmap.img_rental_icon;
                            kvm.value = "途途租车";
                            kvm.key = "2";
                            datas.add(kvm);
                        }
                        break;
                    case "3":
                        if (customList.get(i).status.equals("1")) {
                            kvm = new KeyValueModel();
                            kvm.data = R.mipmap.puzzle_piece_silhouette;
                            kvm.value = "定制客运";
                            kvm.key = "3";
                            datas.add(kvm);
                        }
                        break;
                    case "4":
                        if (customList.get(i).status.equals("1")) {
                            kvm = new KeyValueModel();
                            kvm.data = R.mipmap.cb_select_icon_green;
                            kvm.value = "途途专线";
                            kvm.key = "4";
                            datas.add(kvm);
                        }
                        break;
                    case "5":
                        if (customList.get(i).status.equals("1")) {
                            kvm = new KeyValueModel();
                            kvm.data = R.mipmap.id_card_num;
                            kvm.value = "油卡充值";
                            kvm.key = "5";
                            datas.add(kvm);
                        }
                        break;
                    case "100":
                        if (customList.get(i).status.equals("1")) {
                            kvm = new KeyValueModel();
                            kvm.data = R.mipmap.telephone_icon_pink;
                            kvm.value = "联系客服";
                            kvm.key = "100";
                            datas.add(kvm);
                        }
                        break;

                }
            }
        }

        // Hands the rebuilt list to the adapter with the same call and flag that initDatas uses.
        mGridAdapter.addDatas(datas, true);
    }

    private void requestBannerData() {

        String url = UrlUtils.INSTANCE.getGetBannerData();
        // Posted with no parameters; each array element is read as a string and used as an image
        // URL.
        TuYueAPI.Factory.postJSONString(url, null, new TuYueAPI.TuYueCallBack() {
            @Override
            public void success(
                    @Nullable
                            JSONObject jsonObject,
                    @Nullable
                            JSONArray jsonArray,
                    @org.jetbrains.annotations.NotNull
                            String result) {
                if (jsonArray != null) {
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ADInfo info = new ADInfo();
                            info.setUrl(jsonArray.getString(i));
                            infos.add(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs even when the array is null, so the carousel gets whatever infos already
                // holds.
                initBanner();
            }

            @Override
            public void failed(
                    int code,
                    @org.jetbrains.annotations.NotNull
                            String msg) {

                // The message from the API failure is shown to the user as it is.
                APP.instance.showToast(msg);
            }
        });
    }

    private void initBanner() {

        mAdView.setImageResources(infos, mAdCycleViewListener);

    }

    /**
     * Banner clicks do nothing; displayImage loads each URL through Glide with the application
     * context and uses the same image as placeholder and error fallback.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(
                ADInfo info,
                int position,
                View imageView) {
        }

        @Override
        public void displayImage(
                String imageURL,
                ImageView imageView) {
            Glide.with(APP.instance.getApplicationContext())
                    .load(imageURL)
                    .placeholder(R.mipmap.icon_empty)
                    .error(R.mipmap.icon_empty)
                    .into(imageView);
        }
    };

    @Override
    protected void initDatas() {

        // The defaults fill datas before any city is chosen; a later module response clears and
        // replaces them.
        setDefaultCustom();
        mGridAdapter.addDatas(datas, true);


    }

    /**
     * Builds the default entries from the main_func_name array: every name except the last gets
     * key i + 1 and the icon at the same index, and the last name gets key 100 and the last icon.
     * With two names, this gives entry "1" with the first icon and entry "100" with the second.
     */
    private void setDefaultCustom() {
        String[] arrayName = getResources().getStringArray(R.array.main_func_name);
        int[] arrayIcon = {R.mipmap.zhuanche, R.mipmap.telephone_icon_pink};
        for (int i = 0; i < arrayName.length - 1; i++) {
            kvm = new KeyValueModel();
            kvm.data = arrayIcon[i];
            kvm.value = arrayName[i];
            kvm.key = String.valueOf(i + 1);
            datas.add(kvm);
        }

        kvm = new KeyValueModel();
        kvm.data = arrayIcon[arrayName.length - 1];
        kvm.value = arrayName[arrayName.length - 1];
        kvm.key = String.valueOf(100);
        datas.add(kvm);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page start here and the page end in onPause form a pair, and the carousel cycles
        // only while the fragment is resumed.
        MobclickAgent.onPageStart("MainFragment");
        mAdView.startImageCycle();
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainFragment");
        mAdView.pushImageCycle();
    }

    /**
     * Lets the host set the city; an empty or null city is stored but is neither shown nor
     * requested.
     */
    public void setRightCurrentCity(String currentCity) {
        this.currentCity = currentCity;
        if (!TextUtils.isEmpty(currentCity)) {
            posRight.setText(currentCity);
            requestCustomModule();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the city picker is handled, and a result without city_data
        // changes nothing.
        if (requestCode == REQ_CODE_CITY_CHOOSE && resultCode == Activity.RESULT_OK) {

            City city = data.getParcelableExtra("city_data");
            if (city != null) {
                // The city is stored before the request so that requestCustomModule sends the new
                // area_name.
                currentCity = city.short_name;
                posRight.setText(city.short_name);
                requestCustomModule();
            }
        }
    }
}

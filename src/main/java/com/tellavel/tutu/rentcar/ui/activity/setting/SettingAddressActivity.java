/*
 * Runs the common-address settings screen on top of BaseActivity. onCreate inflates the layout,
 * binds the list with ButterKnife, enables back navigation and an 添加 action, and fills a
 * SettinggAddressAdapter with a fixed six-integer list. The 添加 action starts LocationActivity for
 * a result, and onActivityResult reads the returned PoiInfo. requestDataFromNet posts to the user
 * common-address URL and walks any JSON array it gets back.
 */
package com.tellavel.tutu.rentcar.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mapapi.search.core.PoiInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.data.api.TuYueAPI;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity;
import com.tellavel.tutu.rentcar.ui.activity.LocationActivity;
import com.tellavel.tutu.rentcar.ui.adapter.SettinggAddressAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置 常用地址
 */

public class SettingAddressActivity extends BaseActivity {

    @Bind(R.id.ptrrl_address_list)
    PullToRefreshRecyclerView ptrrl_address_list;

    private RecyclerView mRecyclerView;
    private SettinggAddressAdapter mAdapter = new SettinggAddressAdapter();
    private List<Integer> listData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_addresses);
        // ButterKnife.bind must run after setContentView and before initView, since initView
        // dereferences ptrrl_address_list.
        ButterKnife.bind(this);
        initView();
        initDatas();
        initListener();
    }

    private void initView(){
        enableBack();
        // The 添加 action opens LocationActivity with its REQUEST_CODE. That code must match the
        // check in onActivityResult.
        setRightFunction("添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(SettingAddressActivity.this, LocationActivity.class);
                startActivityForResult(intent, LocationActivity.REQUEST_CODE);
            }
        });


        // BOTH allows pull-down and pull-up gestures on the list; initListener registers no
        // refresh listener.
        ptrrl_address_list.setMode(PullToRefreshBase.Mode.BOTH);

        mRecyclerView = ptrrl_address_list.getRefreshableView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initDatas(){
        listData = new ArrayList<>();
        listData.add(1);
        listData.add(2);
        listData.add(3);
        listData.add(1);
        listData.add(2);
        listData.add(3);

        // The adapter was attached in initView, so notifyDataSetChanged is what makes it show the
        // six items.
        mAdapter.setDatas(listData);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Posts with a null parameter to the user common-address URL; the callback gets a parsed
     * JSONObject or JSONArray, either possibly null, plus the raw result string.
     */
    private void requestDataFromNet(){
        TuYueAPI.Factory
                .postJSONString(UrlUtils.INSTANCE.getUserCommonAddress(), null, new TuYueAPI.TuYueCallBack() {
                    @Override
                    public void success(@Nullable JSONObject object, @Nullable JSONArray array, @NotNull String result) {
                        // Only an array reply is walked: each element is read as a JSONObject, and
                        // an element that is not one throws JSONException, which is logged before
                        // the loop moves on.
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    array.getJSONObject(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }

                    @Override
                    public void failed(int code, @NotNull String msg) {
                        // Every failure code shows the same network-error toast, and msg is not
                        // shown.
                        APP.instance.showToast(APP.instance.getString(R.string.net_error));
                    }
                });

    }

    private void initListener(){
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a pick from LocationActivity that returned RESULT_OK is handled. Cancelled picks
        // arrive with other result codes and are ignored.
        if(requestCode == LocationActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            // The "data" key must match the extra under which LocationActivity puts its PoiInfo.
            PoiInfo poiInfo = data.getParcelableExtra("data");
            // A pick whose name is the literal "[位置]" falls back to its address; any other pick
            // uses its name.
            if ("[位置]".equals(poiInfo.name)) {
                String address = poiInfo.address;
            } else {
                String name = poiInfo.name;
            }
        }
    }
}

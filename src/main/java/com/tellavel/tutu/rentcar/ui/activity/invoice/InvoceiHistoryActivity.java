/*
 * Shows the invoice history as a paged list that the user pulls down to reload or pulls up to
 * extend. onCreate binds the views, attaches the adapter to the pull-to-refresh RecyclerView and
 * asks for page 1. Each request posts pageNum and pageSize, and the callback appends the returned
 * rows to listData, which is then handed to the adapter. Pull-down resets to page 1 and empties
 * listData first. Pull-up advances pageNum, and a failed request steps it back.
 */
package com.tellavel.tutu.rentcar.ui.activity.invoice;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.data.api.TuYueAPI;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;
import com.tellavel.tutu.rentcar.model.InvoiceHistoryModel;
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity;
import com.tellavel.tutu.rentcar.ui.adapter.InvoiceHistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoceiHistoryActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    @Bind(R.id.ptrrl_invoice_list)
    PullToRefreshRecyclerView mInvliceRecycleView;
    private RecyclerView mRecyclerView;
    private InvoiceHistoryAdapter mAdapter = new InvoiceHistoryAdapter();
    /**
     * Every page loaded so far, in load order. The adapter is given this same list after each
     * response.
     */
    private List<InvoiceHistoryModel> listData = new ArrayList<>();
    /**
     * This is the 1-based index of the page last requested. pageSize is also the row count below
     * which the end-of-data toast appears.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_history);
        ButterKnife.bind(this);
        enableBack();
        initView();
        initDatas();
    }

    private void initView() {
        // Mode BOTH turns on both pull directions, which arrive in onPullDownToRefresh and
        // onPullUpToRefresh.
        mInvliceRecycleView.setMode(PullToRefreshBase.Mode.BOTH);
        mRecyclerView = mInvliceRecycleView.getRefreshableView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mInvliceRecycleView.setOnRefreshListener(this);
    }

    private void initDatas() {
        requestDataFromNet();
    }

    private void requestDataFromNet() {
        Map<String, String> params = new HashMap<>();
        params.put("page_num", "" + pageNum);
        params.put("page_size", "" + pageSize);
        TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getInvoiceHistoryGet(), params, new TuYueAPI.TuYueCallBack() {
                            @Override
                            public void success(@Nullable JSONObject object, @Nullable JSONArray array, @NotNull String result) {
                                // The refresh indicator is stopped on every success, even when no
                                // rows came back.
                                mInvliceRecycleView.onRefreshComplete();
                                if (array != null) {
                                    // A short page is taken as the last one. For example, 7 rows
                                    // against a pageSize of 10 shows the data_end toast, yet all 7
                                    // rows are still appended.
                                    if (array.length() < pageSize) {
                                        APP.instance.showToast(
                                                APP.instance.getString(R.string.data_end));
                                    }
                                    for (int i = 0; i < array.length(); i++) {
                                        // A JSONException skips only this row, and the rest of the
                                        // page is still read.
                                        try {
                                            JSONObject jsonObject = array.getJSONObject(i);
                                            InvoiceHistoryModel orderData = new Gson().
                                                    fromJson(jsonObject.toString(), InvoiceHistoryModel.class);
                                            listData.add(orderData);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // This also runs when array is null, so the list is redrawn from
                                // whatever listData already holds.
                                mAdapter.setDatas(listData);
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void failed(int code, @NotNull String msg) {
                                mInvliceRecycleView.onRefreshComplete();
                                // The next pull-up asks for the page that failed again.
                                if (pageNum > 1) pageNum--;
                                // A fixed message is shown, and the callback's code and msg are
                                // not used.
                                APP.instance.showToast("网络繁忙，请稍后再试");
                            }
                        }
        );
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // listData is emptied before the request, so page 1 replaces the list rather than
        // extending it.
        pageNum = 1;
        listData.clear();
        requestDataFromNet();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // For example, after page 2 this asks for page 3, and if that request fails it steps back
        // to 2.
        pageNum++;
        requestDataFromNet();
    }

}

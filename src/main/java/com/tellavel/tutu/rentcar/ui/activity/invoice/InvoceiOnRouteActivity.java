/*
 * Lists travel orders that the user ticks to pick them for an invoice, paged by pull-to-refresh.
 * The server answers with an object: its total_fee is shown in mInvoiceLimitMoney and its rows are
 * appended to listData. Ticking a row adds that row's fee to sumMoney and the order to orderList.
 * The next-step button sends both to InvoiceOnRouteDetailActivity. When that screen returns
 * RESULT_OK, the paging, rows and selection are reset and page 1 is requested again.
 */
package com.tellavel.tutu.rentcar.ui.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.data.api.TuYueAPI;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;
import com.tellavel.tutu.rentcar.model.InvoiceTravelOrderModel;
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity;
import com.tellavel.tutu.rentcar.ui.adapter.InvoiceOnrouteAdapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoceiOnRouteActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    @Bind(R.id.tv_invoice_limit_money)
    TextView mInvoiceLimitMoney;
    @Bind(R.id.ptrrl_invoice_list)
    PullToRefreshRecyclerView mInvliceRecycleView;
    @Bind(R.id.tv_end_money_sum)
    TextView mOrderMoney;
    /**
     * This button only needs click handling, so it is bound as a plain View.
     */
    @Bind(R.id.tv_next_step)
    View nextStep;
    private RecyclerView mRecyclerView;
    private InvoiceOnrouteAdapter mAdapter = new InvoiceOnrouteAdapter();
    /**
     * All loaded rows. Each row's isChecked flag records whether it is ticked.
     */
    private List<InvoiceTravelOrderModel> listData = new ArrayList<>();
    /**
     * Only the ticked rows, in the order they were ticked. This list is sent as the orderIDArray
     * extra.
     */
    private List<InvoiceTravelOrderModel> orderList = new ArrayList<>();
    private int pageNum = 1;
    /**
     * pageSize is also the short-page threshold for the end-of-data toast.
     */
    private int pageSize = 10;
    /**
     * Running total of the ticked orders' total_fee, kept exact. It is shown and passed on as the
     * text of its double value.
     */
    private BigDecimal sumMoney = BigDecimal.ZERO;
    /**
     * The last total_fee read from a response object, shown by setView. Each new page overwrites
     * it.
     */
    private float maxMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_on_route);
        ButterKnife.bind(this);
        initView();
        initDatas();
        initListener();
    }

    private void initView() {
        enableBack();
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
        TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getInvoiceOnRouteOrderGet(),
                params, new TuYueAPI.TuYueCallBack() {
                    @Override
                    public void success(@Nullable JSONObject object, @Nullable JSONArray array, @NotNull String result) {
                        mInvliceRecycleView.onRefreshComplete();
                        // A null object leaves listData unchanged, but the adapter is still
                        // refreshed below.
                        if (object != null) {
                            Gson gson = new Gson();
                            InvoiceTravelOrderModel mInvoiceTravelOrderModel;
                            try {
                                // getDouble and getJSONArray throw JSONException when the key is
                                // missing or has the wrong type, and then nothing from this page
                                // is added.
                                maxMoney = (float) object.getDouble("total_fee");
                                JSONArray rows = object.getJSONArray("rows");
                                // For example, 4 rows against a pageSize of 10 shows the data_end
                                // toast, and the 4 rows are still added.
                                if (rows.length() < pageSize) {
                                    APP.instance.showToast(APP.instance.getString(R.string.data_end));
                                }
                                // A failure inside this loop ends it. Rows read before the failure
                                // stay in listData, and setView is skipped.
                                for (int i = 0; i < rows.length(); i++) {
                                    JSONObject obj = rows.getJSONObject(i);
                                    mInvoiceTravelOrderModel = gson.fromJson(obj.toString(), InvoiceTravelOrderModel.class);
                                    listData.add(mInvoiceTravelOrderModel);
                                }
                                setView();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (pageNum > 1) pageNum--;
                            }
                        } else if (pageNum > 1) {
                            // No page came back, so the next pull-up asks for this page again.
                            pageNum--;
                        }
                        // This runs after every success branch, so the list is redrawn even when
                        // nothing was added.
                        mAdapter.setDatas(listData);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failed(int code, @NotNull String msg) {
                        mInvliceRecycleView.onRefreshComplete();
                        if (pageNum > 1) pageNum--;
                        // The server's message is shown when it has text. An empty message falls
                        // back to the net_error string.
                        if (!TextUtils.isEmpty(msg)) {
                            APP.instance.showToast(msg);
                        } else {
                            APP.instance.showToast(APP.instance.getString(R.string.net_error));
                        }
                    }
                });
    }

    private void setView() {
        // The float is joined to the text as it is, so a total_fee of 200 shows as "￥ 200.0".
        mInvoiceLimitMoney.setText("￥ " + maxMoney);
    }


    private void initListener() {
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(APP.instance.getBaseContext(), InvoiceOnRouteDetailActivity.class);
                Bundle bundle = new Bundle();
                // orderList itself goes in as the Serializable, so the detail screen receives the
                // ticked rows in the order they were ticked.
                bundle.putSerializable("orderIDArray", (Serializable) orderList);
                // The sum travels as a String, not a number.
                bundle.putSerializable("sumMoney", "" + sumMoney.doubleValue());
                intent.putExtras(bundle);
                // The request code is matched in onActivityResult.
                startActivityForResult(intent, InvoiceOnRouteDetailActivity.REQUEST_CODE);
            }
        });
        mAdapter.setOnOrderSelected(new InvoiceOnrouteAdapter.OnOrderSelected() {
            @Override
            public void onOrderSelected(int position) {
                // Tapping a row toggles it: its fee is subtracted or added, and the order is
                // removed from or added to orderList. total_fee is a String parsed on every tap,
                // and BigDecimal throws NumberFormatException on non-numeric text.
                if (listData.get(position).isChecked) {
                    sumMoney = sumMoney.subtract(new BigDecimal(listData.get(position).total_fee));
                    orderList.remove(listData.get(position));
                    listData.get(position).isChecked = false;
                } else {
                    sumMoney = sumMoney.add(new BigDecimal(listData.get(position).total_fee));
                    orderList.add(listData.get(position));
                    listData.get(position).isChecked = true;
                }
                // The whole list is redrawn so the tapped row is rebound with its new isChecked
                // value.
                mAdapter.notifyDataSetChanged();
                // For example, ticking rows whose total_fee is "12.50" and "3.10" makes sumMoney
                // 15.60, which shows as "￥ 15.6" because doubleValue drops the trailing zero.
                mOrderMoney.setText("￥ " + sumMoney.doubleValue());
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The reloaded rows are new unticked objects, so the selection and its sum are dropped too.
        pageNum = 1;
        listData.clear();
        orderList.clear();
        sumMoney = BigDecimal.ZERO;
        mOrderMoney.setText("￥ " + sumMoney.doubleValue());
        requestDataFromNet();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // For example, page 3 is requested after page 2. A failure, a null object or a
        // JSONException steps it back to 2.
        pageNum++;
        requestDataFromNet();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled detail screen, leaves the list and its ticks as
        // they were.
        if (requestCode == InvoiceOnRouteDetailActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            pageNum = 1;
            listData.clear();
            orderList.clear();
            requestDataFromNet();
            sumMoney = BigDecimal.ZERO;
            mOrderMoney.setText("￥ " + sumMoney.doubleValue());

        }
    }


}

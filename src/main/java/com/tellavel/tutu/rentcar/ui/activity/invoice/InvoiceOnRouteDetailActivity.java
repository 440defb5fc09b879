/*
 * Reads a list of orders and a total from the intent extras, shows the total in two text views and
 * asks the server for the saved receiver details to prefill the four edit fields. onCreate reads
 * the extras before initView, because initView prints sumMoney and postDataToNet walks orderList.
 * Pressing submit builds one JSON entry per order and posts it with the current field texts and
 * the total. A successful post returns RESULT_OK and closes the screen; a failed one shows a
 * network error toast and keeps it open.
 */
package com.tellavel.tutu.rentcar.ui.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.data.api.TuYueAPI;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;
import com.tellavel.tutu.rentcar.model.InvoiceTravelOrderModel;
import com.tellavel.tutu.rentcar.model.InvoiceUserInfoModel;
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits an invoice request for the selected orders. It uses the receiver details in the edit
 * fields, filled from the server's, and the total passed in by the caller.
 */
public class InvoiceOnRouteDetailActivity extends BaseActivity {

    public static final int REQUEST_CODE = 10;
    @Bind(R.id.et_invoice_money)
    TextView moneyPay;
    @Bind(R.id.ed_invoice_money_sum)
    TextView endMoneyPay;
    @Bind(R.id.et_invoice_title)
    EditText invoiceTitle;
    @Bind(R.id.ed_invoice_receiver)
    EditText invoiceReceiver;
    @Bind(R.id.ed_invoice_telephone)
    EditText invoiceTelephone;
    @Bind(R.id.ed_invoice_street)
    EditText invoiceStreet;
    @Bind(R.id.tv_invoice_submit)
    TextView submitBtn;

    /**
     * Set only by the fetch callback and read only by setView to fill the fields.
     */
    private InvoiceUserInfoModel userInfo;
    /**
     * Orders from the "orderIDArray" extra; each one contributes its id, type and total_fee to the
     * submitted array.
     */
    private ArrayList<InvoiceTravelOrderModel> orderList;
    /**
     * Total from the "sumMoney" extra, shown twice and sent unchanged as totalFee; nothing here
     * recomputes it from the orders' fees.
     */
    private String sumMoney;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_on_route_detail);
        ButterKnife.bind(this);
        Intent intent = this.getIntent();
        Bundle b = intent.getExtras();
        // Bundle.get returns null for a missing key, and the unchecked cast passes null through.
        this.orderList = (ArrayList<InvoiceTravelOrderModel>) b.get("orderIDArray");
        this.sumMoney = (String) b.get("sumMoney");
        initView();
        initData();
        initListener();

    }

    private void initView() {
        // Both views show the same text, a fixed symbol and a space before the total.
        this.moneyPay.setText("\uffe5" + " " + sumMoney);
        this.endMoneyPay.setText("\uffe5" + " " + sumMoney);
    }


    private void initData() {
       requestDataFromNet();
    }

    private void initListener() {
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postDataToNet();

            }
        });
    }

    private void requestDataFromNet() {
        // No parameters are sent; the fields are filled only when the reply parses as a JSON
        // object.
        TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getInvoiceInfoGet(), null, new TuYueAPI.TuYueCallBack() {
            @Override
            public void success(@Nullable JSONObject response, @Nullable JSONArray array, @NotNull String text) {
                userInfo = new InvoiceUserInfoModel();
                // For a reply that is an array or plain text, userInfo stays the empty model and
                // the fields keep their current text.
                if(response != null){
                    // Gson fills the model from the object's keys, and setView then copies it into
                    // the fields.
                    userInfo = new Gson().fromJson(response.toString(),InvoiceUserInfoModel.class);
                    setView();
                }
            }
            @Override
            public void failed(int errorCode, @NotNull String errorMsg) {
                APP.instance.showToast(APP.instance.getString(R.string.net_error));
            }
        });
    }

    private void postDataToNet(){
        JSONObject object;
        JSONArray jsonArray = new JSONArray();
        // Example: two orders give an array of two objects, each with orderId, orderType and fee,
        // in list order.
        for (int i = 0; i<orderList.size(); i++){
            object = new JSONObject();
            try {
                object.put("orderId",orderList.get(i).id);
                object.put("orderType",orderList.get(i).type);
                object.put("fee",orderList.get(i).total_fee);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(object);

        }
        // Receiver details are read from the edit fields, as the server filled them or the user
        // changed them.
        Map<String,String> param = new HashMap<>();
        param.put("invoiceTitle",String.valueOf(invoiceTitle.getText()));
        param.put("totalFee",sumMoney);
        // invoiceType and zipcode are always sent as empty strings.
        param.put("invoiceType","");
        param.put("address",String.valueOf(invoiceStreet.getText()));
        param.put("name",String.valueOf(invoiceReceiver.getText()));
        param.put("phone",String.valueOf(invoiceTelephone.getText()));
        param.put("zipcode","");
        // The order array is sent as text inside the string map, under the key
        // "userinvoice2order".
        param.put("userinvoice2order",jsonArray.toString());

        TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getInvoiceSave(), param, new TuYueAPI.TuYueCallBack() {
            @Override
            public void success(@Nullable JSONObject response, @Nullable JSONArray array, @NotNull String text) {
                // Toast text is shown only after the server accepts the request.
                APP.instance.showToast("提交成功");
                // Activity.RESULT_OK (-1), unlike the RESULT_SAVED returned by the edit screen.
                setResult(RESULT_OK);
                finish();
            }
            @Override
            public void failed(int errorCode, @NotNull String errorMsg) {
                APP.instance.showToast(APP.instance.getString(R.string.net_error));
            }
        });

    }

    /**
     * Uses the same model-to-field mapping as the receiver edit screen, so the submit reads back
     * what the server returned unless the user edits it.
     */
    private void setView(){
         invoiceTitle.setText(userInfo.invoice_title);
         invoiceReceiver.setText(userInfo.name);
         invoiceTelephone.setText(userInfo.phone);
        invoiceStreet.setText(userInfo.address);
     }


}

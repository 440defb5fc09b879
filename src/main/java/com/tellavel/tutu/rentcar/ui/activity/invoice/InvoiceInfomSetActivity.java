/*
 * Shows the user's saved invoice details and opens InvoiceInfomSetEditActivity to change them. On
 * create, and again after a save, it posts to the invoice-info endpoint with no parameters. A
 * returned object fills userInfo and the four text views. The edit screen receives userInfo
 * together with isNew, which is 0 when the server sent an object and 1 when it sent none.
 */
package com.tellavel.tutu.rentcar.ui.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.data.api.TuYueAPI;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;
import com.tellavel.tutu.rentcar.model.InvoiceUserInfoModel;
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceInfomSetActivity extends BaseActivity {


    @Bind(R.id.et_invoice_unit)
    TextView invoiceTitle;
    @Bind(R.id.ed_invoice_receiver)
    TextView invoiceReceiver;
    @Bind(R.id.ed_invoice_telephone)
    TextView invoiceTelephone;
    @Bind(R.id.ed_invoice_street)
    TextView invoiceStreet;
    private InvoiceUserInfoModel userInfo;
    /**
     * This is 0 when the last successful response carried an object and 1 when it carried none. A
     * failed request leaves it unchanged.
     */
    private int isNew = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_preview);
        ButterKnife.bind(this);
        initView();
        initData();
        initListener();

    }

    private void initView() {
        enableBack();
        setRightFunction("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the first response arrives, userInfo is still null and isNew is 0, and
                // those are the values sent.
                Intent intent = new Intent(APP.instance.getBaseContext(), InvoiceInfomSetEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userInfo", userInfo);
                bundle.putInt("isNew", isNew);
                intent.putExtras(bundle);
                startActivityForResult(intent, InvoiceInfomSetEditActivity.REQUEST_CODE);
            }
        });
    }

    private void initData() {
        requestDataFromNet();
    }

    private void initListener() {


    }

    private void requestDataFromNet() {
        TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getInvoiceInfoGet(),
                null, new TuYueAPI.TuYueCallBack() {
                    @Override
                    public void success(@Nullable JSONObject object, @Nullable JSONArray array, @NotNull String result) {
                        // With no object, userInfo stays this empty model, so the edit screen gets
                        // an empty model with isNew set to 1.
                        userInfo = new InvoiceUserInfoModel();
                        if (object != null) {
                            // The object is read into InvoiceUserInfoModel through this empty
                            // instance's class. setView then copies four of its fields into the
                            // text views.
                            userInfo = new Gson().fromJson(object.toString(), userInfo.getClass());
                            setView();
                            isNew = 0;
                        } else {
                            isNew = 1;
                        }
                    }

                    @Override
                    public void failed(int code, @NotNull String msg) {
                        // The callback's msg is not shown, and userInfo and the views keep their
                        // earlier values.
                        APP.instance.showToast(APP.instance.getString(R.string.net_error));
                    }
                });
    }

    private void setView() {
        invoiceTitle.setText(userInfo.invoice_title);
        invoiceReceiver.setText(userInfo.name);
        invoiceTelephone.setText(userInfo.phone);
        invoiceStreet.setText(userInfo.address);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit screen's RESULT_SAVED (100) triggers a reload. Activity.RESULT_OK does not.
        if (requestCode == InvoiceInfomSetEditActivity.REQUEST_CODE && resultCode == InvoiceInfomSetEditActivity.RESULT_SAVED) {
            requestDataFromNet();
        }
    }


}

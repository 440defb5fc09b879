/*
 * Shows a four-field form for the invoice title and the receiver's name, phone and address,
 * prefilled from an InvoiceUserInfoModel passed in the intent extras. onCreate sets the layout and
 * binds the views; initView then stores userInfo and isNew, and initListener attaches the save
 * handler that reads them. On save the four field texts go to either the create or the update
 * endpoint. Only a success callback sets RESULT_SAVED and finishes; a failure shows a network
 * error toast and keeps the form open.
 */
package com.tellavel.tutu.rentcar.ui.activity.invoice;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.data.api.TuYueAPI;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;
import com.tellavel.tutu.rentcar.model.InvoiceUserInfoModel;
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form for creating or updating the invoice receiver details. A successful save returns
 * RESULT_SAVED and closes the screen.
 */
public class InvoiceInfomSetEditActivity extends BaseActivity {

    public static final int REQUEST_CODE = 10;
    /**
     * Set only after a successful create or update; leaving by back keeps Activity's default
     * RESULT_CANCELED.
     */
    public static final int RESULT_SAVED = 100;

    @Bind(R.id.et_invoice_title)
    EditText invoiceTitle;
    @Bind(R.id.ed_invoice_receiver)
    EditText invoiceReceiver;
    @Bind(R.id.ed_invoice_telephone)
    EditText invoiceTelephone;
    @Bind(R.id.ed_invoice_street)
    EditText invoiceStreet;
    @Bind(R.id.tv_invoice_info_save)
    TextView invoiceSave;

    /**
     * Record from the "userInfo" extra, null when that extra is absent; its id is sent only on the
     * update path.
     */
    private InvoiceUserInfoModel userInfo;
    /**
     * 1 selects the create request, and so does a missing userInfo, which has no id to update.
     * Any other value, including the default 0, takes the update path.
     */
    private int isNew = 0; //0--edit  1--new


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_preview_edit);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout, and initView and initListener both use the bound fields.
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    private void initView() {
        enableBack();
        // getInt returns 0 when "isNew" is absent, so a caller that leaves it out but passes a
        // userInfo gets the update path.
        Bundle bundle = this.getIntent().getExtras();
        // Bundle.get returns null for a missing key and the cast accepts null, so a caller may
        // omit the record.
        this.userInfo = (InvoiceUserInfoModel) bundle.get("userInfo");
        this.isNew = bundle.getInt("isNew");
        // Without a record the fields keep the layout's initial text.
        if(userInfo != null){
            setView();
        }
    }

    /**
     * Copies the model's four strings into the edit fields, which the save handler later reads
     * back.
     */
    private void setView(){
        invoiceTitle.setText(userInfo.invoice_title);
        invoiceReceiver.setText(userInfo.name);
        invoiceTelephone.setText(userInfo.phone);
        invoiceStreet.setText(userInfo.address);
    }

    private void initListener() {
        invoiceSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf gives each field's current text, so an empty field is sent as an
                // empty string and all four keys are always present.
                Map<String,String> params = new HashMap<>();
                params.put("invoice_title",String.valueOf(invoiceTitle.getText()));
                params.put("name",String.valueOf(invoiceReceiver.getText()));
                params.put("phone",String.valueOf(invoiceTelephone.getText()));
                params.put("address",String.valueOf(invoiceStreet.getText()));
                // Examples: isNew 1 with a record creates; isNew 0 with a record updates that
                // record's id; isNew 0 with no record creates.
                if(isNew == 1 || userInfo == null){
                    TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getInvoiceInfoSave(), params, new TuYueAPI.TuYueCallBack() {
                        @Override
                        public void success(@Nullable JSONObject response, @Nullable JSONArray array, @NotNull String text) {
                            APP.instance.showToast("\u4fdd\u5b58\u6210\u529f");
                            // setResult comes before finish so the caller's onActivityResult
                            // receives RESULT_SAVED.
                            setResult(RESULT_SAVED);
                            finish();
                        }
                        @Override
                        public void failed(int errorCode, @NotNull String errorMsg) {
                            // The form stays open with the user's input, so pressing save again
                            // retries the same request.
                            APP.instance.showToast(APP.instance.getString(R.string.net_error));
                        }
                    });
                }else{
                    // The id added only on this branch tells the update endpoint which record to
                    // change; the create request carries no id.
                    params.put("id", userInfo.id);
                    TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getInvoiceInfoUpdate(), params, new TuYueAPI.TuYueCallBack() {
                        @Override
                        public void success(@Nullable JSONObject response, @Nullable JSONArray array, @NotNull String text) {
                            APP.instance.showToast("\u4fdd\u5b58\u6210\u529f");
                            setResult(RESULT_SAVED);
                            finish();
                        }
                        @Override
                        public void failed(int errorCode, @NotNull String errorMsg) {
                            APP.instance.showToast(APP.instance.getString(R.string.net_error));
                        }
                    });
                }
            }
        });
    }
}

/*
 * Shows the user's saved passengers loaded from the server, lets the user add one through a
 * four-field form or delete one by id, and returns the chosen passengers to the caller. Every
 * successful add or delete reloads the whole list from the server instead of editing the adapter
 * locally. onCreate must bind views before initViews uses them, and initViews must create the
 * adapter before initDatas starts the request whose callback fills it.
 */
package com.tellavel.tutu.rentcar.ui.activity.takecar;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.GsonBuilder;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.data.api.TuYueAPI;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;
import com.tellavel.tutu.rentcar.model.Passenger;
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity;
import com.tellavel.tutu.rentcar.ui.adapter.PassagerAdapter;
import com.tellavel.tutu.rentcar.ui.view.FullHeightLinearLayoutManager;
import com.tellavel.tutu.rentcar.utils.CommonUtils;
import com.tellavel.tutu.rentcar.utils.UtilTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChooseEditPassagerAct extends BaseActivity {
    /**
     * This is the extra key under which successChooese puts the selected passengers in the result
     * intent.
     */
    public static final String INTENT_DATA = "list";
    public static final int REQUEST_CODE = 1;
    @Bind(R.id.passager_list) RecyclerView mPassagerList;
    PassagerAdapter mAdapter;
    @Bind(R.id.edt_passenger_name) EditText mEditPassengerName;
    @Bind(R.id.edt_passenger_id_type) EditText mEditPassengerIdType;
    @Bind(R.id.edt_passenger_id_num) EditText mEditPassengerIdNum;
    @Bind(R.id.edt_passenger_phone) EditText mEditPassengerPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passager_edit_choose);
        ButterKnife.bind(this);
        enableBack();
        setTitleMid(R.string.add_passager_title);
        initViews();
        initDatas();
    }

    private void initViews() {
        mAdapter = new PassagerAdapter(this);
        mPassagerList.setAdapter(mAdapter);
        mPassagerList.setLayoutManager(new FullHeightLinearLayoutManager(this));
        // Limits the ID number field to the characters of the login_only_can_input string
        // resource; the input type it reports is the password variation constant on its own.
        mEditPassengerIdNum.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return  InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
            @Override
            protected char[] getAcceptedChars() {
                return UtilTool.getStrValue(R.string.login_only_can_input).toCharArray();
            }
        });
    }

    private void initDatas() {
        loadPassengerList();
    }

    private void loadPassengerList() {
        /**
         * 获取乘客列表
         */
        TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getApiPassengerList(), Collections.<String, String>emptyMap(), new TuYueAPI.TuYueCallBack() {
            // A failed request does nothing here: the list stays as it was and no message is
            // shown.
            @Override
            public void failed(int error_code, String error_desc) {

            }

            @Override
            public void success(JSONObject success_msg, JSONArray success_array, String result_body) {
                List<Passenger> dataList = new ArrayList<>();
                // A null array still hands an empty list to the adapter.
                if (success_array != null) {
                    for (int i = 0; i < success_array.length(); i++) {
                        Passenger data = new GsonBuilder().create().fromJson(success_array.optJSONObject(i).toString(), Passenger.class);
                        // IDs of 18 or more characters are masked as the first six, ten asterisks,
                        // then the last two; for example, an 18-character ID keeps characters 0–5
                        // and 16–17, giving 18 characters again. Shorter or null IDs are left as
                        // they are.
                        if (data.getId_card() != null && data.getId_card().length() >= 18) {
                            data.setId_card(data.getId_card().substring(0, 6) + "**********" + data.getId_card().substring(data.getId_card().length() - 2));
                        }
                        dataList.add(data);
                    }
                }
                mAdapter.addDatas(dataList, true);
            }
        });
    }


    @OnClick(R.id.tv_confirm_add) protected void addPassenger() {
        String passengerName = mEditPassengerName.getText().toString();
        String type = mEditPassengerIdType.getText().toString();
        String id = mEditPassengerIdNum.getText().toString();
        String phone = mEditPassengerPhone.getText().toString();

        // Checks run in order: phone, ID number, then non-empty type, ID and name. Only the first
        // failure is shown. The phone is not in the emptiness test because checkPhoneNum has
        // already judged it.
        if(!CommonUtils.checkPhoneNum(phone)){
            Toast.makeText(this, R.string.input_correct_phone, Toast.LENGTH_SHORT).show();
        }else if(!CommonUtils.checkIDCard(id)){
            Toast.makeText(this, R.string.input_correct_id_card, Toast.LENGTH_SHORT).show();
        }else if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(passengerName)) {
            // The form fields are not cleared after sending, so they still hold this passenger's
            // data.
            Map<String, String> params = new HashMap<>();
            params.put("name", passengerName);
            params.put("phone", phone);
            params.put("id_card_type", type);
            params.put("id_card", id);
            TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getApiAddPassenger(), params, new TuYueAPI.TuYueCallBack() {
                @Override
                public void failed(int error_code, String error_desc) {

                }

                @Override
                public void success(JSONObject success_msg, JSONArray success_array, String result_body) {
                    // Reloading shows the new entry as the server returns it, with the masking
                    // above applied.
                    loadPassengerList();
                }
            });
        } else {
            Toast.makeText(this, R.string.input_enought_infomation, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts only the given id and reloads on success; no confirmation or id check happens here.
     */
    public void deletePassenger(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getApiDeletePassenger(), params, new TuYueAPI.TuYueCallBack() {
            @Override
            public void failed(int error_code, String error_desc) {

            }

            @Override
            public void success(JSONObject success_msg, JSONArray success_array, String result_body) {
                loadPassengerList();
            }
        });
    }

    @OnClick(R.id.rl_confirm_btn) protected void successChooese() {
        Intent intent = new Intent();

        // The cast requires getSelected to return an ArrayList.
        ArrayList<Passenger> items = (ArrayList<Passenger>) mAdapter.getSelected();
        // An empty selection returns RESULT_CANCELED with no data; in both cases the activity
        // finishes.
        if (items.size() > 0) {
            intent.putParcelableArrayListExtra(INTENT_DATA, items);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

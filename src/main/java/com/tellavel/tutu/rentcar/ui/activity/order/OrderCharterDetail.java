/*
 * Shows one charter order fetched by id and lets the user act on it according to its status.
 * onCreate binds the views, hides the driver, waiting and rating sections, reads the order id from
 * the intent and requests the order. The success callback parses the response into chartOrderInfo,
 * and setData fills the screen, switching the bottom bar, driver panel and rating panel by the
 * order's status and flags. Paying, cancelling and rating each reload the order on success, so the
 * screen is redrawn from a fresh server copy rather than patched locally. Click handlers read
 * chartOrderInfo only when clicked.
 */
package com.tellavel.tutu.rentcar.ui.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.data.api.TuYueAPI;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;
import com.tellavel.tutu.rentcar.model.OrderStatus;
import com.tellavel.tutu.rentcar.model.Passenger;
import com.tellavel.tutu.rentcar.model.PieceCharterBean;
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity;
import com.tellavel.tutu.rentcar.ui.activity.takecar.TakeCarBetweenCities;
import com.tellavel.tutu.rentcar.ui.dialog.BaseAlertDialog;
import com.tellavel.tutu.rentcar.utils.LogUtils;
import com.tellavel.tutu.rentcar.utils.UtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderCharterDetail extends BaseActivity {

    /**
     * Order id taken from the ORDER_ID intent extra. It is sent as id when loading or cancelling,
     * as order_id when rating, and as the order number when paying.
     */
    private String orderID;

    /**
     * Parser for the individual passenger entries; the order as a whole is parsed with its own
     * Gson instance in getDataFromNet.
     */
    private Gson gson = new Gson();
    /**
     * Views filled by ButterKnife.bind in onCreate. They are package-visible so the binder class
     * can assign them, and they stay null until that call.
     */
    @Bind(R.id.tv_status)
    TextView tvStatus;
    @Bind(R.id.tv_order_num)
    TextView tvOrderNum;
    @Bind(R.id.tv_start_pos)
    TextView tvStartPos;
    @Bind(R.id.tv_start_pos_detail)
    TextView tvStartPosDetail;
    @Bind(R.id.tv_end_pos)
    TextView tvEndPos;
    @Bind(R.id.tv_end_pos_detail)
    TextView tvEndPosDetail;
    @Bind(R.id.tv_start_time)
    TextView tvStartTime;
    @Bind(R.id.iv_car_img)
    ImageView ivCarImg;
    @Bind(R.id.tv_car_name)
    TextView tvCarName;
    @Bind(R.id.tv_car_info)
    TextView tvCarInfo;
    @Bind(R.id.tv_milse)
    TextView tvMilse;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.tv_user_num)
    TextView tvUserNum;
    @Bind(R.id.ll_passager_root)
    LinearLayout llPassagerRoot;
    @Bind(R.id.cb_need_invoice)
    CheckBox cbNeedInvoice;
    @Bind(R.id.tv_remark)
    TextView tvRemark;

    @Bind(R.id.tv_cancle_order)
    TextView tvCancle;

    /**
     * Container for the driver panel; shown only when the loaded order's isShowDriverInfo() is
     * true.
     */
    @Bind(R.id.driver_area)
    View driverArea;

    @Bind(R.id.tv_status_driver)
    TextView tvSstatusDriver;
    @Bind(R.id.tv_driver_name_driver)
    TextView tvDriverNameDriver;
    @Bind(R.id.text_car_license_driver)
    TextView textCarLicenseDriver;
    @Bind(R.id.tv_phone_driver)
    TextView tvPhoneDriver;
    @Bind(R.id.ll_contact_service_driver)
    LinearLayout llContactServiceDriver;
    @Bind(R.id.rl_contact_service_group)
    RelativeLayout rlContactServiceGroup;
    @Bind(R.id.time_wait_area)
    View timeWaitArea;
    /**
     * Container for the rating panel; shown only when isShowRate() is true, and the
     * contact-service group is hidden whenever it is.
     */
    @Bind(R.id.rate_area)
    View rateArea;

    @Bind(R.id.ll_order_status)
    LinearLayout llOrderStatus;
    @Bind(R.id.tv_rate_status)
    TextView tvRateStatus;
    @Bind(R.id.tv_driver_name)
    TextView tvDriverName;
    @Bind(R.id.text_car_license)
    TextView textCarLicense;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.rating_driver)
    RatingBar ratingDriver;
    @Bind(R.id.edt_rating_driver)
    EditText edtRatingDriver;
    @Bind(R.id.tv_recommond_submit)
    TextView tvRecommondSubmit;
    @Bind(R.id.tv_rating_driver)
    TextView tvRatingDriver;
    /**
     * Bottom action bar; its label depends on the order status (see setBottomBtn) and its action
     * does too (see initListener).
     */
    @Bind(R.id.rl_bottom_btn)
    View rlBottomBtn;
    @Bind(R.id.tv_confirm_order)
    TextView tvConfirmOrder;

    /**
     * Current order. It starts as an empty bean and is replaced wholesale on each successful load,
     * after which its passenger list is filled in separately.
     */
    PieceCharterBean chartOrderInfo = new PieceCharterBean();
    /**
     * Order matters: the layout must be set before bind, and bind must run before initView and
     * initListener touch the fields. initData only starts the request, so the screen first appears
     * with its optional sections hidden.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charter_order);
        ButterKnife.bind(this);
        enableBack();
        initView();
        initData();
        initListener();
    }

    /**
     * Hides the optional sections until data arrives; setData later decides whether the driver and
     * rating areas become visible.
     */
    private void initView() {
        driverArea.setVisibility(View.GONE);
        timeWaitArea.setVisibility(View.GONE);
        rateArea.setVisibility(View.GONE);
    }

    /**
     * A missing extra leaves orderID null, and that null is placed in the request parameters as it
     * is.
     */
    private void initData() {
        orderID = getIntent().getStringExtra("ORDER_ID");
        getDataFromNet();
    }

    /**
     * Posts the order id and, when the success callback carries a JSON object, rebuilds
     * chartOrderInfo and redraws the screen. It runs on the first load and after each successful
     * payment, cancellation or rating, so it is the one path that refreshes the view.
     */
    private void getDataFromNet() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", orderID);
        TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getGetCharterOrderDetail(), params, new TuYueAPI.TuYueCallBack() {
            @Override
            public void success(@Nullable JSONObject json, @Nullable JSONArray array, @NotNull String msg) {
                if (json != null) {
                    try {
                        // Top-level fields are parsed first. Passengers are then read from
                        // order_bus_passengers by hand and assigned to passagers, replacing
                        // whatever Gson put there.
                        chartOrderInfo = new Gson().fromJson(json.toString(), PieceCharterBean.class);

                        JSONArray jsonArray = json.getJSONArray("order_bus_passengers");
                        ArrayList<Passenger> passagerList = new ArrayList<>();
                        // Each element must be a JSON object. A missing array or a non-object
                        // element throws into the catch below, with chartOrderInfo already
                        // replaced but the screen not redrawn.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = (JSONObject) jsonArray.get(i);
                            Passenger passenger = gson.fromJson(obj.toString(), Passenger.class);
                            passagerList.add(passenger);
                        }
                        chartOrderInfo.passagers = passagerList;

                        setData();
                    } catch (Exception e) {
                        LogUtils.logv("hhh", e.toString());
                    }
                }
            }

            @Override
            public void failed(int status, @NotNull String msg) {
                APP.instance.showToast(msg);
            }
        });
    }

    /**
     * Redraws everything from chartOrderInfo: the bottom bar first, then the basic info and
     * passenger rows, then the two optional panels.
     */
    private void setData() {
        setBottomBtn();
        setBasicInfo();
        if (chartOrderInfo.isShowDriverInfo()) {
            driverArea.setVisibility(View.VISIBLE);
            setDriverInfo();
        } else {
            driverArea.setVisibility(View.GONE);
        }
        // The rating panel takes the place of the contact-service group, which is hidden whenever
        // rating is shown.
        if (chartOrderInfo.isShowRate()) {
            rlContactServiceGroup.setVisibility(View.GONE);
            rateArea.setVisibility(View.VISIBLE);
            setRateInfo();
        } else {
            rateArea.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the status string to the bottom bar. unpay shows both the cancel and pay buttons. paid
     * turns the main button into a cancel button with a literal label. cancel and cancelWithRefund
     * offer ordering again. waitRefund, arrived and evaluted hide the bar. Any status not listed
     * leaves the bar as it was.
     */
    private void setBottomBtn() {
        switch (chartOrderInfo.status) {
            case "unpay":
                tvCancle.setVisibility(View.VISIBLE);
                tvConfirmOrder.setText(UtilTool.getStrValue(R.string.comfirm_pay));
                rlBottomBtn.setBackgroundColor(UtilTool.getColorValue(R.color.themeGreen));
                break;
            // The click handler's paid case calls cancleOrder, so this label and that case must
            // stay in step.
            case "paid":
                tvCancle.setVisibility(View.GONE);
                tvConfirmOrder.setText("取消订单");
                rlBottomBtn.setBackgroundColor(UtilTool.getColorValue(R.color.themeGreen));
                break;
            case "waitRefund":
                tvCancle.setVisibility(View.GONE);
                rlBottomBtn.setVisibility(View.GONE);
                break;
            case "arrived":
                tvCancle.setVisibility(View.GONE);
                rlBottomBtn.setVisibility(View.GONE);
                break;
            case "evaluted":
                tvCancle.setVisibility(View.GONE);
                rlBottomBtn.setVisibility(View.GONE);
                break;

            case "cancel":
                tvCancle.setVisibility(View.GONE);
                tvConfirmOrder.setText(UtilTool.getStrValue(R.string.send_order_again));
                rlBottomBtn.setBackgroundColor(UtilTool.getColorValue(R.color.themeGreen));
                break;
            case "cancelWithRefund":
                tvCancle.setVisibility(View.GONE);
                tvConfirmOrder.setText(UtilTool.getStrValue(R.string.send_order_again));
                rlBottomBtn.setBackgroundColor(UtilTool.getColorValue(R.color.themeGreen));
                break;
        }
    }

    /**
     * Fills the order summary. Passengers must already be set, because both the count and the rows
     * read chartOrderInfo.passagers.
     */
    private void setBasicInfo(){
        tvStatus.setText(OrderStatus.getDetailStatus(chartOrderInfo.status));
        tvOrderNum.setText(String.format(UtilTool.getStrValue(R.string.order_id), chartOrderInfo.id));
        tvStartPos.setText(chartOrderInfo.start_area);
        tvStartPosDetail.setText(chartOrderInfo.start_place);
        tvEndPos.setText(chartOrderInfo.end_area);
        tvEndPosDetail.setText(chartOrderInfo.end_place);
        tvStartTime.setText(chartOrderInfo.start_time);

        Glide.with(this).load(chartOrderInfo.car_img).placeholder(R.mipmap.img_temp_car).error(R.mipmap.img_temp_car).into(ivCarImg);
        tvCarName.setText(chartOrderInfo.car_name);
        // Joins the model and the seat count with a separator and a literal unit suffix, e.g.
        // model Sedan with seats 5 gives "Sedan | 5" followed by that suffix.
        tvCarInfo.setText(chartOrderInfo.car_model + " | " + chartOrderInfo.seats + "座");
        tvMilse.setText(String.format(UtilTool.getStrValue(R.string.miles_length), chartOrderInfo.miles));
        tvPrice.setText(String.format(UtilTool.getStrValue(R.string.user_account), chartOrderInfo.total_fee));
        // The passenger count comes from the parsed list rather than a server field, so it always
        // matches the number of rows built by setPassagerRoot.
        tvUserNum.setText(String.format(UtilTool.getStrValue(R.string.people_sum), chartOrderInfo.passagers.size()));
        // Any value other than exactly "0" checks the box, e.g. "1" or "2" both check it. A null
        // value would throw, and the load callback would catch it.
        cbNeedInvoice.setChecked(!chartOrderInfo.is_need_ticket.equals("0"));
        tvRemark.setText(chartOrderInfo.remark);

        setPassagerRoot();
    }

    /**
     * Fills the driver panel and sets its two dial buttons. ACTION_DIAL only opens the dialer with
     * the number filled in and places no call.
     */
    private void setDriverInfo() {
        tvSstatusDriver.setText(OrderStatus.getDetailStatus(chartOrderInfo.status));
        tvDriverNameDriver.setText(chartOrderInfo.staff_name);
        textCarLicenseDriver.setText(chartOrderInfo.car_num);
        tvPhoneDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone number is read at click time, so after a reload the newest staff_phone
                // is the one dialled.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + chartOrderInfo.staff_phone));
                startActivity(intent);
            }
        });
        llContactServiceDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No tel: prefix is added here, so the service_phone resource must hold the whole
                // dial URI.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(UtilTool.getStrValue(R.string.service_phone)));
                startActivity(intent);
            }
        });
    }

    /**
     * Fills the rating panel in one of two modes. An evaluted order gets a read-only view of the
     * saved stars and text; any other status gets editable input with a submit button.
     */
    private void setRateInfo() {
        tvRateStatus.setText(OrderStatus.getDetailStatus(chartOrderInfo.status));
        tvDriverName.setText(chartOrderInfo.staff_name);
        textCarLicense.setText(chartOrderInfo.car_num);
        if (chartOrderInfo.status.equals("evaluted")) {
            edtRatingDriver.setVisibility(View.GONE);
            tvRatingDriver.setVisibility(View.VISIBLE);
            tvRecommondSubmit.setVisibility(View.GONE);

            ratingDriver.setEnabled(false);
            // evaluate_stars must be a number string, e.g. "4.5" gives 4.5 stars. Anything else
            // throws NumberFormatException, which the load callback catches and logs, leaving this
            // panel partly filled.
            ratingDriver.setRating(Float.parseFloat(chartOrderInfo.evaluate_stars));
            tvRatingDriver.setText(chartOrderInfo.evaluate_text);
        } else {
            edtRatingDriver.setVisibility(View.VISIBLE);
            tvRatingDriver.setVisibility(View.GONE);
            tvRecommondSubmit.setVisibility(View.VISIBLE);
            ratingDriver.setClickable(true);
            // setOnClickListener replaces any earlier listener, so repeated reloads do not stack
            // up submissions.
            tvRecommondSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitComment();
                }
            });
        }
    }

    /**
     * Sends the current star rating and text for this order. On success the order is reloaded, and
     * if the reloaded status is evaluted the panel switches to read-only.
     */
    private void submitComment() {

        Map<String, String> params = new HashMap<String, String>();
        // Turns the float into a string, e.g. a rating of 4.0 becomes "4.0" and 3.5 becomes "3.5".
        String starNum = "" + ratingDriver.getRating();
        String evaluateStr = edtRatingDriver.getText().toString();

        params.put("order_id", orderID);
        params.put("stars", starNum);
        params.put("text", evaluateStr);

        TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getGiveCommentCharterder(), params, new TuYueAPI.TuYueCallBack() {
            @Override
            public void success(@Nullable JSONObject json, @Nullable JSONArray array, @NotNull String msg) {
                Log.d("hhh", "success");
                getDataFromNet();
            }

            @Override
            public void failed(int status, @NotNull String msg) {
                APP.instance.showToast(msg);
            }
        });

    }

    /**
     * These handlers read chartOrderInfo.status when clicked, so they follow the latest loaded
     * order without being registered again.
     */
    private void initListener() {
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleOrder();
            }
        });

        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + chartOrderInfo.staff_phone));
                startActivity(intent);
            }
        });

        rlBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The actions mirror the labels set in setBottomBtn: unpay opens payment, paid
                // cancels, and cancel or cancelWithRefund opens a new booking screen. Other
                // statuses do nothing.
                switch (chartOrderInfo.status) {
                    case "unpay":
                        // Payment is started for a result so that onActivityResult can reload the
                        // order after it succeeds. The fee and the type value are passed through
                        // as given.
                        Intent intent = new Intent(APP.instance.getBaseContext(), PayActivity.class);
                        intent.putExtra(PayActivity.Companion.getPARAM_NO(), orderID);
                        intent.putExtra(PayActivity.Companion.getPARAM_NAME(), getString(R.string.tuyue_charter));
                        intent.putExtra(PayActivity.Companion.getPARAM_ACCOUNT(), chartOrderInfo.total_fee);
                        intent.putExtra(PayActivity.Companion.getPARAM_TYPE(), "4");
                        startActivityForResult(intent, PayActivity.Companion.getPAY_REQUEST_CODE());
                        break;

                    case "paid":
                        cancleOrder();
                        break;

                    case "cancel":
                        startActivity(new Intent(APP.instance.getBaseContext(), TakeCarBetweenCities.class));
                        break;
                    case "cancelWithRefund":
                        startActivity(new Intent(APP.instance.getBaseContext(), TakeCarBetweenCities.class));
                        break;
                }
            }
        });
    }

    /**
     * Rebuilds the read-only passenger list. removeAllViews runs first so that a reload does not
     * append duplicate rows.
     */
    private void setPassagerRoot() {
        LayoutInflater mInflater = LayoutInflater.from(APP.instance.getBaseContext());

        llPassagerRoot.removeAllViews();

        for (int i = 0; i < chartOrderInfo.passagers.size(); i++) {
            Passenger passengerData = chartOrderInfo.passagers.get(i);
            View view = mInflater.inflate(R.layout.item_user_select, null);
            TextView passageName = (TextView) view.findViewById(R.id.tv_name);
            TextView passageID = (TextView) view.findViewById(R.id.tv_id_num);
            ImageView imgDelete = (ImageView) view.findViewById(R.id.tv_delete_btn);
            // The shared row layout has delete and select controls. Here delete is hidden and the
            // checkbox is fixed as checked and not clickable, so rows cannot be edited.
            imgDelete.setVisibility(View.GONE);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select_btn);
            passageName.setText(passengerData.getName());
            // Masks the ID as its first six characters, ten asterisks and its last two, e.g.
            // ABCDEF0123456789XY becomes ABCDEF**********XY. An ID shorter than six characters
            // throws here, and the load callback catches it.
            passageID.setText(passengerData.getId_card().substring(0,6) + "**********" + passengerData.getId_card().substring(passengerData.getId_card().length() - 2));
            checkBox.setChecked(true);
            checkBox.setClickable(false);

            llPassagerRoot.addView(view);
        }
    }


    /**
     * Asks for confirmation before posting the cancel request; the left button confirms. On
     * success the order is reloaded, so the status, bar and panels update.
     */
    private void cancleOrder() {
        BaseAlertDialog dialog = new BaseAlertDialog(OrderCharterDetail.this, R.string.confirm_cancel_order) {
            @Override
            public void onLeftClicked(@Nullable Object data) {
                super.onLeftClicked(data);

                Map<String, String> params = new HashMap<String, String>();
                params.put("id", orderID);
                TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getCancleCharterOrder(), params, new TuYueAPI.TuYueCallBack() {
                    @Override
                    public void success(@Nullable JSONObject json, @Nullable JSONArray array, @NotNull String msg) {
                        getDataFromNet();
                    }

                    @Override
                    public void failed(int status, @NotNull String msg) {
                        APP.instance.showToast(msg);
                    }
                });
            }

            @Override
            public void onRightClicked() {
                super.onRightClicked();
            }
        };
        dialog.show(OrderCharterDetail.this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PayActivity.Companion.getPAY_REQUEST_CODE() && resultCode == Activity.RESULT_OK) {
            getDataFromNet();
        } else if (requestCode == PayActivity.Companion.getPAY_REQUEST_CODE() && resultCode == Activity.RESULT_CANCELED) {
            APP.instance.showToast(UtilTool.getStrValue(R.string.fuel_order_status_unpay));
        }
    }
}

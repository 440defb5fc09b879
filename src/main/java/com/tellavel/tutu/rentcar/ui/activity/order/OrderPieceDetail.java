/*
 * Shows one passenger order, either a piece order or a special-line order, and lets the user pay
 * for it, cancel it, rebook it or rate it. onCreate hides the optional sections and reads ORDER_ID
 * and ORDER_TYPE from the intent. getDataFromNet then posts the id to the detail endpoint for that
 * order kind, and a successful reply is parsed into pieceOrderInfo before setData redraws every
 * section from its status and flags. Every action that changes the order on the server (cancel,
 * rating submission, a successful payment) calls getDataFromNet again instead of editing views
 * locally. While the wait section is shown, a one-second Timer posts messages to refreshHandler,
 * which updates the countdowns on the main thread until onDestroy stops it.
 */
package com.tellavel.tutu.rentcar.ui.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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

import com.google.gson.Gson;
import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.data.api.TuYueAPI;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;
import com.tellavel.tutu.rentcar.model.OrderStatus;
import com.tellavel.tutu.rentcar.model.Passenger;
import com.tellavel.tutu.rentcar.model.PieceCharterBean;
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity;
import com.tellavel.tutu.rentcar.ui.activity.specialrailwayline.SpecialLineActiity;
import com.tellavel.tutu.rentcar.ui.activity.takecar.TakeCarBetweenCities;
import com.tellavel.tutu.rentcar.ui.dialog.BaseAlertDialog;
import com.tellavel.tutu.rentcar.utils.LogUtils;
import com.tellavel.tutu.rentcar.utils.TimeUtils;
import com.tellavel.tutu.rentcar.utils.UtilTool;
import com.tellavel.tutu.rentcar.utils.ZXingUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 散客 ／ 专线 订单详情
 */
public class OrderPieceDetail extends BaseActivity {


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

    @Bind(R.id.driver_area)
    View driverArea;

    //司机信息部分
    @Bind(R.id.rl_status_driver)
    RelativeLayout rlStatusDriver;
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

    //联系客服
    @Bind(R.id.rl_contact_service_group)
    RelativeLayout rlContactServiceGroup;
    //顾客等待计时
    @Bind(R.id.time_wait_area)
    View timeWaitArea;
    @Bind(R.id.rl_status_group)
    RelativeLayout rlStatusGroup;
    @Bind(R.id.tv_order_status)
    TextView tvOrderStatus;
    @Bind(R.id.rl_wait_time)
    RelativeLayout rlWaitTime;
    @Bind(R.id.tv_wait_time_long)
    TextView tvWaitTimeLong;
    @Bind(R.id.tv_plan_start_time)
    TextView tvPlanStartTime;
    //联系客服
    @Bind(R.id.ll_contact_service)
    LinearLayout llContactService;

    //评价区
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
    @Bind(R.id.tv_rating_driver)
    TextView tvRatingDriver;
    @Bind(R.id.tv_recommond_submit)
    TextView tvRecommondSubmit;

    @Bind(R.id.rl_bottom_btn)
    View rlBottomBtn;
    @Bind(R.id.tv_confirm_order)
    TextView tvConfirmOrder;

    @Bind(R.id.iv_QR)
    ImageView qRImageView;
    @Bind(R.id.rl_qr_root)
    RelativeLayout rlQRRoot;

    /**
     * QR bitmap built in setData for special-line orders only; onDestroy recycles it.
     */
    private Bitmap bitmapQR;
    /**
     * Pay type sent to PayActivity: it stays "3" for piece orders, and getDataFromNet switches it
     * to "5" when isSpecialLine is set.
     */
    private String payType = "3";


    private String orderID;
    private String orderType;

    /**
     * Starts as an empty bean and is replaced whole by each successful fetch; the click listeners
     * read it when clicked, so they act on the latest reply.
     */
    private PieceCharterBean pieceOrderInfo = new PieceCharterBean();
    private Gson gson = new Gson();
    /**
     * Timer and task are created together by startTimerSchedule and cleared together by
     * stopTimeSchedule; both null means no countdown is running.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * Set once in initData from ORDER_TYPE. It picks the detail, cancel and comment endpoints, the
     * pay name and type, the QR code and the rebooking screen.
     */
    private boolean isSpecialLine = false;

    /**
     * Taken once per tick so both countdowns in setWaitTimeInfo measure from the same instant.
     */
    private Long curTimeStamp;

    /**
     * Tick period in milliseconds, so the countdowns change once per second.
     */
    private static final int REFRESH_TIME = 1000;
    private static final int REFRESH_DATA = 1;

    /**
     * The TimerTask runs on the Timer's own thread. This Handler is created with the activity on
     * the main thread and receives its messages there, so setWaitTimeInfo can touch views.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DATA: {
                    setWaitTimeInfo();
                    break;
                }
            }

        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_ride_order);

        // Must follow setContentView, because the bound views are looked up in the layout just
        // set. It must also precede initView, which uses those fields.
        ButterKnife.bind(this);

        enableBack();
        initView();
        // initData starts the first fetch. initListener only installs handlers that read
        // pieceOrderInfo when clicked, so it does not depend on that fetch having finished.
        initData();
        initListener();
    }

    private void initView() {
        // Driver, wait, rating and QR sections start hidden, so nothing order-specific shows
        // before setData has seen the server's status.
        driverArea.setVisibility(View.GONE);
        timeWaitArea.setVisibility(View.GONE);
        rateArea.setVisibility(View.GONE);
        rlQRRoot.setVisibility(View.GONE);
    }

    private void initData() {

        orderID = getIntent().getStringExtra("ORDER_ID");
        orderType = getIntent().getStringExtra("ORDER_TYPE");
        // Only the exact value "5" marks a special-line order; a missing, empty or any other
        // ORDER_TYPE means a piece order.
        if(!TextUtils.isEmpty(orderType) && orderType.equals("5")){
            isSpecialLine = true;
        }

        getDataFromNet();
    }


    /**
     * Runs at start and again after cancel, rating submission and a successful payment, each time
     * rebuilding the whole screen from the reply.
     */
    private void getDataFromNet() {

        Map<String, String> params = new HashMap<>();
        params.put("id", orderID);

        String url = UrlUtils.INSTANCE.getGetPieceOrderDetail();
        if (isSpecialLine) {
            url = UrlUtils.INSTANCE.getGetSpecialLineOrderDetail();
            payType = "5";
        }

        TuYueAPI.Factory.postJSONString(url, params, new TuYueAPI.TuYueCallBack() {
            @Override
            public void success(@org.jetbrains.annotations.Nullable JSONObject json, @org.jetbrains.annotations.Nullable JSONArray array, @NotNull String result) {
                JSONObject obj = null;
                // When the reply carries no JSON object, nothing is updated and no message is
                // shown.
                if (json != null) {
                    try {
                        // Gson fills the bean from the whole reply; then miles and the passenger
                        // list are set by hand, replacing whatever Gson put in those fields.
                        pieceOrderInfo = gson.fromJson(json.toString(), PieceCharterBean.class);
                        pieceOrderInfo.miles = json.getString("miles");
                        // getString and getJSONArray throw when their key is missing. That jumps
                        // to the catch below, so the screen keeps its previous content and the
                        // user sees nothing.
                        JSONArray jsonArray = json.getJSONArray("order_bus_passengers");

                        ArrayList<Passenger> passagerList = new ArrayList<>();
                        // An empty array yields an empty list, so the count reads zero and no
                        // passenger rows are added.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            obj = (JSONObject) jsonArray.get(i);
                            Passenger passenger = gson.fromJson(obj.toString(), Passenger.class);
                            passagerList.add(passenger);
                        }
                        pieceOrderInfo.passagers = passagerList;

                        // Runs only after parsing has fully succeeded. An exception thrown inside
                        // setData is caught by the same handler and only logged, so the screen can
                        // be left half updated.
                        setData();
                    } catch (Exception e) {
                        LogUtils.logv("hhh", e.toString());
                    }
                }
            }

            @Override
            public void failed(int code, @NotNull String msg) {
                // The server's message is shown as a toast, and the previous content stays on
                // screen.
                APP.instance.showToast(msg);


            }
        });

    }


    private void setData() {

        // Sections are redrawn in a fixed order: QR, bottom bar, basic info, driver, wait time,
        // rating. The driver, wait and rating branches set visibility both ways, so a later fetch
        // with a new status can hide what an earlier one showed.
        if (isSpecialLine) {
            try {
                JSONObject json = new JSONObject();

                try {
                    // The QR payload is a one-key JSON object; for example, an order id of 123
                    // gives {"order_id":"123"}.
                    json.put("order_id", orderID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A failure while encoding or showing the QR is caught here, so the rest of
                // setData still runs.
                bitmapQR = ZXingUtil.creatQRCodePic(json.toString());
                qRImageView.setImageBitmap(bitmapQR);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //设置底部按钮的样式
        setBottomBtn();
        //设置基本信息
        setBasicInfo();
        //设置司机信息
        if (pieceOrderInfo.isShowDriverInfo()) {
            driverArea.setVisibility(View.VISIBLE);
            setDriverInfo();
        } else {
            driverArea.setVisibility(View.GONE);
        }

        //设置等待时间
        if (pieceOrderInfo.isShowWatiTime()) {

            // The wait area replaces the contact-service group and the driver status row. When one
            // set is shown the other is hidden, and the else branch below reverses this.
            rlContactServiceGroup.setVisibility(View.GONE);
            rlStatusDriver.setVisibility(View.GONE);

            timeWaitArea.setVisibility(View.VISIBLE);
            rlStatusGroup.setVisibility(View.VISIBLE);
            tvOrderStatus.setText(OrderStatus.getDetailStatus(pieceOrderInfo.status));

            // The wait-time row is hidden for special-line orders and for status "assigned". The
            // timer started below still updates its text, along with the plan-start countdown.
            if (isSpecialLine || pieceOrderInfo.status.equals("assigned")) {
                rlWaitTime.setVisibility(View.GONE);
            }
            // Called on every successful refresh that still shows the wait section; a timer already
            // started keeps ticking.
            startTimerSchedule();

        } else {
            // The timer is not stopped here; once started, it ticks until onDestroy.
            timeWaitArea.setVisibility(View.GONE);
            rlContactServiceGroup.setVisibility(View.VISIBLE);
            rlStatusDriver.setVisibility(View.VISIBLE);
        }

        //设置评价信息
        if (pieceOrderInfo.isShowRate()) {
            rateArea.setVisibility(View.VISIBLE);
            setRateInfo();
        } else {
            rateArea.setVisibility(View.GONE);
        }
    }

    //底部按钮的操作
    private void setBottomBtn() {

        // Maps each known status to the bottom bar's label and to whether the separate cancel link
        // shows. The click handler in initListener branches on the same strings, so a status added
        // here needs a matching case there. A status with no case leaves the bar as the previous
        // fetch set it.
        switch (pieceOrderInfo.status) {

            case "unpay": {
                tvCancle.setVisibility(View.VISIBLE);
                tvConfirmOrder.setText(UtilTool.getStrValue(R.string.comfirm_pay));
                rlBottomBtn.setBackgroundColor(UtilTool.getColorValue(R.color.themeGreen));
                break;
            }

            case "paid": {

                tvCancle.setVisibility(View.GONE);
                tvConfirmOrder.setText(UtilTool.getStrValue(R.string.cancel_order));
                rlBottomBtn.setBackgroundColor(UtilTool.getColorValue(R.color.themeGreen));

                if (isSpecialLine) {
                    // The QR code is built on every special-line fetch but made visible only in
                    // the paid state.
                    rlQRRoot.setVisibility(View.VISIBLE);
                }

                break;
            }

            // Orders that are waiting for a refund, arrived or evaluted hide the whole bar, and
            // the click handler has no case for them.
            case "waitRefund": {
                tvCancle.setVisibility(View.GONE);
                rlBottomBtn.setVisibility(View.GONE);
                break;
            }

            case "arrived": {
                tvCancle.setVisibility(View.GONE);
                rlBottomBtn.setVisibility(View.GONE);
                break;
            }

            case "evaluted": {
                tvCancle.setVisibility(View.GONE);
                rlBottomBtn.setVisibility(View.GONE);
                break;
            }

            case "cancel": {
                tvCancle.setVisibility(View.GONE);
                // All cancelled and delayed statuses show the send-again label, which the click
                // handler turns into opening the booking screen.
                tvConfirmOrder.setText(UtilTool.getStrValue(R.string.send_order_again));
                rlBottomBtn.setBackgroundColor(UtilTool.getColorValue(R.color.themeGreen));

                break;
            }

            case "cancelWithRefund": {
                tvCancle.setVisibility(View.GONE);
                tvConfirmOrder.setText(UtilTool.getStrValue(R.string.send_order_again));
                rlBottomBtn.setBackgroundColor(UtilTool.getColorValue(R.color.themeGreen));
                break;
            }

            case "cancelByServer": {
                tvCancle.setVisibility(View.GONE);
                tvConfirmOrder.setText(UtilTool.getStrValue(R.string.send_order_again));
                rlBottomBtn.setBackgroundColor(UtilTool.getColorValue(R.color.themeGreen));

                break;
            }

            case "delay": {
                tvCancle.setVisibility(View.GONE);
                tvConfirmOrder.setText(UtilTool.getStrValue(R.string.send_order_again));
                rlBottomBtn.setBackgroundColor(UtilTool.getColorValue(R.color.themeGreen));

                break;
            }

            default:
                break;
        }
    }

    //设置订单基本信息
    private void setBasicInfo() {

        tvStatus.setText(OrderStatus.getDetailStatus(pieceOrderInfo.status));
        // The resource strings are format templates filled with order fields; for example, the
        // order_id template receives pieceOrderInfo.id.
        tvOrderNum.setText(String.format(UtilTool.getStrValue(R.string.order_id), pieceOrderInfo.id));
        tvStartPos.setText(pieceOrderInfo.start_area);
        tvStartPosDetail.setText(pieceOrderInfo.start_place);
        tvEndPos.setText(pieceOrderInfo.end_area);
        tvEndPosDetail.setText(pieceOrderInfo.end_place);
        tvStartTime.setText(pieceOrderInfo.start_time);
        tvMilse.setText(String.format(UtilTool.getStrValue(R.string.miles_length), pieceOrderInfo.miles));
        tvPrice.setText(String.format(UtilTool.getStrValue(R.string.user_account), pieceOrderInfo.total_fee));
        // The passenger count comes from the list built in getDataFromNet, not from a count field
        // in the reply.
        tvUserNum.setText(String.format(UtilTool.getStrValue(R.string.people_sum), pieceOrderInfo.passagers.size()));
        // The invoice box is checked for any is_need_ticket value other than "0".
        cbNeedInvoice.setChecked(!pieceOrderInfo.is_need_ticket.equals("0"));
        tvRemark.setText(pieceOrderInfo.remark);

        setPassagerRoot();

    }

    //Set the driver information
    private void setDriverInfo() {

        tvSstatusDriver.setText(OrderStatus.getDetailStatus(pieceOrderInfo.status));
        tvDriverNameDriver.setText(pieceOrderInfo.staff_name);
        textCarLicenseDriver.setText(pieceOrderInfo.car_num);
        // Listeners are set again on each fetch, and the number is read when clicked. ACTION_DIAL
        // only opens the dialer with the number filled in, so no call permission is used.
        tvPhoneDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + pieceOrderInfo.staff_phone));
                startActivity(intent);
            }
        });
        llContactServiceDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No "tel:" prefix is added here, so the service_phone string is parsed as the
                // whole URI.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(UtilTool.getStrValue(R.string.service_phone)));
                startActivity(intent);
            }
        });

    }

    //设置订单等待时间
    private void setWaitTimeInfo() {

        // wait_date is read as epoch milliseconds, and the difference is passed on as is, going
        // negative once that moment passes. For example, a wait_date 90,000 ms after now gives
        // 90000.
        curTimeStamp = System.currentTimeMillis();
        long timeWaitDif = Long.parseLong(pieceOrderInfo.wait_date) - curTimeStamp;
        String timeLeft = TimeUtils.INSTANCE.translateTimeToDHMS(timeWaitDif);
        tvWaitTimeLong.setText(timeLeft);

        long startTimeStamp;
        // start_time must be in "yyyy-MM-dd HH:mm:ss" form in the device's time zone; for example,
        // 10:00:00 with now at 09:58:30 on the same day gives 90000 ms. A parse failure is only
        // logged, and tvPlanStartTime keeps its last text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            startTimeStamp = sdf.parse(pieceOrderInfo.start_time).getTime();
            long timeStartDif = startTimeStamp - curTimeStamp;
            String timeStartLeft = TimeUtils.INSTANCE.translateTimeToDHMS(timeStartDif);
            tvPlanStartTime.setText(timeStartLeft);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void setRateInfo() {

        tvRateStatus.setText(OrderStatus.getDetailStatus(pieceOrderInfo.status));
        tvDriverName.setText(pieceOrderInfo.staff_name);
        textCarLicense.setText(pieceOrderInfo.car_num);

        // An evaluted order shows the stored stars and text read-only; any other status shows the
        // editor and the submit button.
        if (pieceOrderInfo.status.equals("evaluted")) {

            edtRatingDriver.setVisibility(View.GONE);
            tvRatingDriver.setVisibility(View.VISIBLE);
            tvRecommondSubmit.setVisibility(View.GONE);
            ratingDriver.setEnabled(false);
            // evaluate_stars is a decimal string; for example, "4.5" shows four and a half stars.
            ratingDriver.setRating(Float.parseFloat(pieceOrderInfo.evaluate_stars));
            tvRatingDriver.setText(pieceOrderInfo.evaluate_text);
        } else {

            edtRatingDriver.setVisibility(View.VISIBLE);
            tvRatingDriver.setVisibility(View.GONE);
            tvRecommondSubmit.setVisibility(View.VISIBLE);
            ratingDriver.setClickable(true);

            // setOnClickListener replaces the listener set by an earlier fetch, so one click sends
            // one submission.
            tvRecommondSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitComment();
                }
            });
        }
    }


    private void submitComment() {
        Map<String, String> params = new HashMap<>();

        // The rating is sent as the float's text, so 4 stars becomes "4.0"; an empty comment box
        // is sent as an empty string.
        String starNum = "" + ratingDriver.getRating();
        String evaluateStr = edtRatingDriver.getText().toString();

        params.put("order_id", orderID);
        params.put("stars", starNum);
        params.put("text", evaluateStr);

        String url = UrlUtils.INSTANCE.getGiveCommentPieceOrder();
        if (isSpecialLine) {
            url = UrlUtils.INSTANCE.getGiveCommentSpecialLine();
        }

        TuYueAPI.Factory.postJSONString(url, params, new TuYueAPI.TuYueCallBack() {
            @Override
            public void success(@org.jetbrains.annotations.Nullable JSONObject json, @org.jetbrains.annotations.Nullable JSONArray array, @NotNull String result) {
                Log.d("hhh","success");
                // The refetch redraws the rating area from the status the server now reports.
                getDataFromNet();

            }

            @Override
            public void failed(int code, @NotNull String msg) {
                APP.instance.showToast(msg);
            }
        });

    }

    /**
     * These listeners are installed once. Each reads pieceOrderInfo and isSpecialLine at click
     * time, so they follow every later fetch.
     */
    private void initListener() {

        //Cancel a single order
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleOrder();
            }
        });

        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + pieceOrderInfo.staff_phone));
                startActivity(intent);
            }
        });

        llContactService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(UtilTool.getStrValue(R.string.service_phone)));
                startActivity(intent);
            }
        });

        rlBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the same status strings as setBottomBtn. Statuses with no case here,
                // such as waitRefund, arrived and evaluted, make the bar do nothing.
                switch (pieceOrderInfo.status) {
                    case "unpay": {
                        // Starts payment with the order id, a display name for the order kind, the
                        // amount and payType; the outcome comes back in onActivityResult.
                        Intent intent = new Intent(APP.instance.getBaseContext(), PayActivity.class);
                        intent.putExtra(PayActivity.Companion.getPARAM_NO(), orderID);
                        if(isSpecialLine){
                            intent.putExtra(PayActivity.Companion.getPARAM_NAME(), getString(R.string.tuyue_special_line));
                        }else {
                            intent.putExtra(PayActivity.Companion.getPARAM_NAME(), getString(R.string.tuyue_piece));
                        }

                        intent.putExtra(PayActivity.Companion.getPARAM_ACCOUNT(), pieceOrderInfo.total_fee);
                        intent.putExtra(PayActivity.Companion.getPARAM_TYPE(), payType);

                        startActivityForResult(intent, PayActivity.Companion.getPAY_REQUEST_CODE());
                        break;
                    }
                    case "paid": {
                        // A paid order's main button is labelled cancel and goes through the same
                        // confirmation dialog as the cancel link.
                        cancleOrder();
                        break;
                    }
                    case "cancel": {
                        // Cancelled or delayed orders open the booking screen for the same order
                        // kind, leaving this screen underneath.
                        if (isSpecialLine) {
                            startActivity(new Intent(APP.instance.getBaseContext(), SpecialLineActiity.class));
                        } else {
                            startActivity(new Intent(APP.instance.getBaseContext(), TakeCarBetweenCities.class));
                        }

                        break;
                    }
                    case "cancelWithRefund": {
                        if (isSpecialLine) {
                            startActivity(new Intent(APP.instance.getBaseContext(), SpecialLineActiity.class));
                        } else {
                            startActivity(new Intent(APP.instance.getBaseContext(), TakeCarBetweenCities.class));
                        }
                        break;
                    }
                    case "cancelByServer": {
                        if (isSpecialLine) {
                            startActivity(new Intent(APP.instance.getBaseContext(), SpecialLineActiity.class));
                        } else {
                            startActivity(new Intent(APP.instance.getBaseContext(), TakeCarBetweenCities.class));
                        }
                        break;
                    }
                    case "delay": {
                        if (isSpecialLine) {
                            startActivity(new Intent(APP.instance.getBaseContext(), SpecialLineActiity.class));
                        } else {
                            startActivity(new Intent(APP.instance.getBaseContext(), TakeCarBetweenCities.class));
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Old rows are removed first, so a refetch does not stack duplicates. Each row reuses the
     * passenger-selection item with its delete icon hidden and its checkbox checked and not
     * clickable, so it only displays data.
     */
    private void setPassagerRoot() {

        LayoutInflater mInflater = LayoutInflater.from(APP.instance.getBaseContext());
        llPassagerRoot.removeAllViews();
        for (int i = 0; i < pieceOrderInfo.passagers.size(); i++) {
            Passenger passengerData = pieceOrderInfo.passagers.get(i);
            View view = mInflater.inflate(R.layout.item_user_select, null);
            TextView passageName = (TextView) view.findViewById(R.id.tv_name);
            TextView passageID = (TextView) view.findViewById(R.id.tv_id_num);
            ImageView tvDeleteBtn = (ImageView) view.findViewById(R.id.tv_delete_btn);
            tvDeleteBtn.setVisibility(View.GONE);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select_btn);
            // An 18-character id keeps its length once masked: 6 characters shown, 10 asterisks,
            // then the last 2 shown.
            passageName.setText(passengerData.getName());
            // ID number masked except the first six and last two characters
            passageID.setText(passengerData.getId_card().substring(0, 6) + "**********" +
                    passengerData.getId_card().substring(passengerData.getId_card().length() - 2));
            checkBox.setChecked(true);
            checkBox.setClickable(false);
            llPassagerRoot.addView(view);
        }
    }

    /**
     * The daemon Timer does not keep the process alive. Scheduling with delay 0 fires the first
     * tick at once, then each later tick REFRESH_TIME milliseconds after the previous run.
     */
    private void startTimerSchedule() {
        if (refreshTimer == null) {
            refreshTimer = new Timer(true);
        }

        // stopTimeSchedule clears both fields, so the next start builds fresh ones. A task already
        // ticking from an earlier refresh is left alone: a TimerTask can be scheduled only once.
        if (refreshTask == null) {

            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    // obtainMessage takes a pooled Message already targeted at refreshHandler.
                    Message msg = refreshHandler.obtainMessage();
                    msg.what = REFRESH_DATA;
                    refreshHandler.sendMessage(msg);
                }
            };
            refreshTimer.schedule(refreshTask, 0, REFRESH_TIME);
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so both fields are nulled to make the next
     * startTimerSchedule build new ones.
     */
    public void stopTimeSchedule() {

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    private void cancleOrder() {
        // The left button confirms and sends the cancel request; the right button only closes the
        // dialog.
        BaseAlertDialog dialog = new BaseAlertDialog(OrderPieceDetail.this, R.string.confirm_cancel_order) {
            @Override
            public void onLeftClicked(@org.jetbrains.annotations.Nullable Object data) {
                super.onLeftClicked(data);
                Map<String, String> params = new HashMap<>();
                params.put("id", orderID);
                String url = UrlUtils.INSTANCE.getCanclePieceOrder();
                if (isSpecialLine) {
                    url = UrlUtils.INSTANCE.getCancleSpecilLineOrder();
                }
                TuYueAPI.Factory.postJSONString(url, params, new TuYueAPI.TuYueCallBack() {
                    @Override
                    public void success(@org.jetbrains.annotations.Nullable JSONObject json, @org.jetbrains.annotations.Nullable JSONArray array, @NotNull String result) {
                        // The refetch shows the order's new status and bottom bar.
                        getDataFromNet();
                    }

                    @Override
                    public void failed(int code, @NotNull String msg) {
                        APP.instance.showToast(msg);
                    }
                });
            }

            @Override
            public void onRightClicked() {
                super.onRightClicked();

            }
        };

        dialog.show(OrderPieceDetail.this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The QR bitmap is freed only here, when the screen is being torn down.
        if (bitmapQR != null) {
            bitmapQR.recycle();
        }
        // Stops further ticks, so setWaitTimeInfo is no longer scheduled once the activity is
        // gone.
        stopTimeSchedule();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the pay request is handled. Success refetches to show the paid state, cancellation
        // shows a toast and leaves the screen as it is, and any other result code is ignored.
        if (requestCode == PayActivity.Companion.getPAY_REQUEST_CODE() && resultCode == RESULT_OK) {
                getDataFromNet();
        } else if (requestCode == PayActivity.Companion.getPAY_REQUEST_CODE() && resultCode == RESULT_CANCELED) {
            APP.instance.showToast(UtilTool.getStrValue(R.string.fuel_order_status_unpay));
        }
    }
}

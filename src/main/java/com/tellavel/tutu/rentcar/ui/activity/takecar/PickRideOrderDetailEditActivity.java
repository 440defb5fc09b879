/*
 * Lets a user review a ride booking, pick passengers, and submit the order. The trip details
 * arrive as intent extras and are shown once. Passengers come back from ChooseEditPassagerAct
 * through onActivityResult into passagerList, and the parallel isShowPassager list marks which
 * rows are still shown. Checking a row, or removing it through the confirmation dialog, updates
 * that shared state and recounts passengers and total price. The confirm button sends the shown,
 * selected passengers with the trip fields to one of two endpoints chosen by orderType, and on
 * success opens the order detail screen with the new id.
 */
package com.tellavel.tutu.rentcar.ui.activity.takecar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellavel.tutu.rentcar.APP;
import com.tellavel.tutu.rentcar.MainActivity;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.data.api.TuYueAPI;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;
import com.tellavel.tutu.rentcar.model.City;
import com.tellavel.tutu.rentcar.model.Passenger;
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity;
import com.tellavel.tutu.rentcar.ui.activity.order.OrderPieceDetail;
import com.tellavel.tutu.rentcar.ui.view.PubWebView;
import com.tellavel.tutu.rentcar.utils.LogUtils;
import com.tellavel.tutu.rentcar.utils.ScreenManager;
import com.tellavel.tutu.rentcar.utils.UtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the touch listener for the remark field and as the click listener for each passenger
 * row's delete button.
 */
public class PickRideOrderDetailEditActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
    @Bind(R.id.tv_user_num)
    TextView tvUserNum;
    @Bind(R.id.cb_need_invoice)
    CheckBox cbNeedInvoice;
    @Bind(R.id.tv_price_final)
    TextView tvPriceFinal;
    @Bind(R.id.ll_passager_root)
    LinearLayout llPassagerRoot;
    @Bind(R.id.cv_remark)
    View mCVRemark;
    @Bind(R.id.et_re_mark)
    EditText reMarkEditText;
    @Bind(R.id.tv_add_passager)
    View addPassagerBtn;
    @Bind(R.id.tv_confirm_order)
    View confirmOrder;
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
    /**
     * Passengers returned by the chooser; replaced as a whole on each result, and row tags hold
     * indexes into it.
     */
    private ArrayList<Passenger> passagerList=new ArrayList<>();

    /**
     * Parallel to passagerList: entry i becomes false once passenger i is removed through the
     * dialog, and every pass over the passengers skips such entries.
     */
    private ArrayList<Boolean> isShowPassager=new ArrayList<>();
    /**
     * Count shown in tvUserNum; set to the full list size on a new result, then to the number of
     * shown, selected passengers after each change.
     */
    private int passagerSum=0;

    private String strUpCityNameSub;
    private String strDownCityNameSub;
    private City upCity;
    private City endCity;
    private String busLineID;
    private String startTime;
    private String startDate;
    private String miles;
    /**
     * Held as a string because it is sent as single_fee and parsed with Float.parseFloat for
     * totals; it is set only from an int extra, so it parses.
     */
    private String singlePrice;
    private float totalPrice;
    /**
     * The value "5" selects the special-line title, refund page, order endpoint and batch id; the
     * extra may be null, which is why the comparisons put the literal first or check for null.
     */
    private String orderType="";
    /**
     * Sent as bus_line_batch_id only with type "5" orders.
     */
    private String busLineBatchID="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_ride_order_detail_edit);
        ButterKnife.bind(this);
        enableBack();
        // The right-hand button opens the refund rules in PubWebView; orderType is read at click
        // time, after initData has set it.
        setRightFunction(UtilTool.getStrValue(R.string.refund_detail), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(APP.instance.getBaseContext(), PubWebView.class);
                String url=UrlUtils.INSTANCE.getRefundDtail_TakeCar();
                if("5".equals(orderType)){
                    url=UrlUtils.INSTANCE.getRefundDtail_SpecialLine();
                }
                intent.putExtra("param_url",url);
                startActivity(intent);
            }
        });
        // initView reads the fields that initData fills, and initListener attaches handlers to the
        // views bound above, so this order matters.
        initData();
        initView();
        initListener();
    }

    /**
     * Copies the trip details from the launching intent; a missing string extra leaves its field
     * null, and a missing price becomes "0".
     */
    private void initData(){
        Intent intent = getIntent();
        strUpCityNameSub = intent.getStringExtra("city_up");
        strDownCityNameSub = intent.getStringExtra("city_down");

        upCity = intent.getParcelableExtra("city_up_name");
        endCity = intent.getParcelableExtra("city_down_name");
        busLineID=intent.getStringExtra("city_bus_line");
        startTime=intent.getStringExtra("city_data");
        startDate=intent.getStringExtra("city_date");
        miles=intent.getStringExtra("city_miles");
        singlePrice=""+intent.getIntExtra("city_price",0);
        orderType=intent.getStringExtra("intent_type");
        busLineBatchID=intent.getStringExtra("data");
    }

    /**
     * An empty or null orderType gets the pick-ride title, "5" gets the special-line title, and
     * any other value leaves the title as it was. upCity and endCity must be present, since their
     * names are read directly.
     */
    private void initView(){
        if(!TextUtils.isEmpty(orderType)){
            if(orderType.equals("5")){
                setTitleMid(UtilTool.getStrValue(R.string.special_line_reserve));
            }
        }else {
            setTitleMid(UtilTool.getStrValue(R.string.pickride_reserve));
        }
        tvStartPos.setText(upCity.name);
        tvStartPosDetail.setText(strUpCityNameSub);
        tvEndPos.setText(endCity.name);
        tvEndPosDetail.setText(strDownCityNameSub);
        // Appends seconds, so a time of "08:30" shows as "08:30:00" after the date; this displayed
        // text is later sent as start_time.
        tvStartTime.setText(startDate+" "+startTime+":00");
        tvMilse.setText(String.format(UtilTool.getStrValue(R.string.miles_length),miles));
        tvPrice.setText(String.format(UtilTool.getStrValue(R.string.user_account),singlePrice));
    }

    private void initListener(){
        reMarkEditText.setOnTouchListener(this);

        addPassagerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser's reply is handled in onActivityResult under the same request code.
                Intent intent=new Intent(getApplicationContext(),ChooseEditPassagerAct.class);
                startActivityForResult(intent,ChooseEditPassagerAct.REQUEST_CODE);
            }
        });
        confirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the order request from the stored trip fields plus the invoice box, the
                // remark and the start time as displayed.
                Map<String,String> params=new HashMap<String,String>();
                params.put("bus_line_id",busLineID);
                params.put("single_fee",singlePrice);
                params.put("is_need_ticket",cbNeedInvoice.isChecked()?"1":"0");
                params.put("start_place",strUpCityNameSub);
                params.put("end_place",strDownCityNameSub);
                params.put("remark",reMarkEditText.getText().toString());
                params.put("start_time",tvStartTime.getText().toString());
                // Joins the ids of passengers that are both still shown and checked, each followed
                // by a comma.
                String passagerIDListStr="";
                for (int i = 0; i < passagerList.size(); i++) {
                    if(isShowPassager.get(i)){
                        if(passagerList.get(i).isSelected()){
                            passagerIDListStr=passagerIDListStr+passagerList.get(i).getId()+",";
                        }
                    }
                }
                // With no such passenger a toast is shown and no request is sent.
                if(TextUtils.isEmpty(passagerIDListStr)){
                    APP.instance.showToast("请先选取乘车人");
                }else {
                    // Drops the trailing comma: ids 7 and 9 give "7,9," and then "7,9".
                    passagerIDListStr=passagerIDListStr.substring(0,passagerIDListStr.length()-1);
                    params.put("passengers",passagerIDListStr);
                    String url=UrlUtils.INSTANCE.getCreatePickRideOrder();
                    // Type "5" orders go to the special-line endpoint and also carry the batch id.
                    if(orderType!=null&&orderType.equals("5")){
                        url=UrlUtils.INSTANCE.getCreatSpecialLineOrder();
                        params.put("bus_line_batch_id",busLineBatchID);
                    }
                    TuYueAPI.Factory.postJSONString(url, params,new TuYueAPI.TuYueCallBack(){

                        @Override
                        public void success(@Nullable JSONObject json, @Nullable JSONArray array, @NotNull String result) {
                            // The new order id is read from the "result" key; if reading it or
                            // opening the next screen throws, the exception is only logged and
                            // this screen stays open.
                            if(json!=null){
                                String orderID=null;
                                try {
                                    orderID=json.getString("result");
                                    // ScreenManager is asked to close screens back to
                                    // MainActivity, found by its simple name, before the order
                                    // detail opens with the id and order type; finish then ends
                                    // this screen.
                                    ScreenManager.getScreenManager().closeUntilThisActicity(MainActivity.class.getSimpleName());
                                    Intent intent=new Intent(getApplicationContext(), OrderPieceDetail.class);
                                    intent.putExtra("ORDER_ID",orderID);
                                    intent.putExtra("ORDER_TYPE",orderType);
                                    startActivity(intent);
                                    finish();
                                } catch (Exception e) {
                                    LogUtils.logv("hhh",e.toString());
                                }
                            }
                        }

                        @Override
                        public void failed(int code, @NotNull String msg) {
                            // A failed request only shows its message as a toast, and the form
                            // keeps its input.
                            APP.instance.showToast(msg);
                        }
                    });
                }

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    // Lets the remark field scroll its own text instead of the surrounding container.
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.et_re_mark) {
            // While the remark text can still scroll, the parent of mCVRemark is told not to
            // intercept touches, so a drag moves the text; on ACTION_UP interception is allowed
            // again. Returning false leaves the event to the EditText itself.
            if (canVerticalScroll(reMarkEditText)) {
                mCVRemark.getParent().requestDisallowInterceptTouchEvent(true);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mCVRemark.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }

        return false;
    }

    /**
     * Compares the laid-out text height with the visible height inside the compound padding. Text
     * 300 px high in a 200 px field with 20 px padding top and bottom gives extent 160 and
     * difference 140, so scrollY 0 returns true because 0 < 139. Text only 100 px high gives
     * difference -60, and scrollY 0 returns false.
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        // Any positive scroll counts, so a field already scrolled to the bottom still reports
        // true.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public void onClick(View v) {
        // Only the delete buttons of passenger rows register this listener, and their tag holds
        // the passenger index.
        showRemovePassengerDialog(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also requires RESULT_OK and data, so cancelling the chooser keeps the current
        // passengers.
        if(requestCode==ChooseEditPassagerAct.REQUEST_CODE&&resultCode==RESULT_OK&&data!=null){
            passagerList.clear();
            isShowPassager.clear();
            // The old entries are cleared first, then the returned list replaces the field;
            // isShowPassager is rebuilt below with one true per passenger, so both lists have the
            // same length.
            passagerList=data.getParcelableArrayListExtra(ChooseEditPassagerAct.INTENT_DATA);
            // Here the count is the whole returned list, regardless of each passenger's selected
            // flag; countPassagers later counts only shown, checked ones. A price of "120" with 3
            // passengers gives 360.0, shown as "360.0".
            passagerSum=passagerList.size();
            tvUserNum.setText(String.format(UtilTool.getStrValue(R.string.people_sum),""+passagerSum));
            totalPrice=Float.parseFloat(singlePrice)*passagerSum;
            tvPriceFinal.setText(String.format(UtilTool.getStrValue(R.string.user_account),""+totalPrice));
            for (int i = 0; i < passagerList.size(); i++) {
                isShowPassager.add(true);
            }
            setPassagerRoot();
        }
    }
    private void setPassagerRoot(){
        // Rebuilds every row from scratch, so hidden passengers disappear and the remaining rows
        // keep their original indexes as tags.
        llPassagerRoot.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(APP.instance.getBaseContext());
        for (int i = 0; i < passagerList.size(); i++) {
            if(isShowPassager.get(i)==true){
                Passenger passengerData=passagerList.get(i);
                View view = mInflater.inflate(R.layout.item_user_select, null);
                TextView passageName=(TextView)view.findViewById(R.id.tv_name);
                TextView passageID=(TextView)view.findViewById(R.id.tv_id_num);
                ImageView deleteButton=(ImageView)view.findViewById(R.id.tv_delete_btn);
                final CheckBox checkBox=(CheckBox)view.findViewById(R.id.cb_select_btn);
                passageName.setText(passengerData.getName());
                passageID.setText(passengerData.getId_card());
                // The tag is the index in passagerList, not the row position, because hidden
                // passengers leave gaps; with passenger 1 of three removed, the second row carries
                // tag 2.
                deleteButton.setTag(i);
                checkBox.setTag(i);
                // The checked state is set before the listener is attached, so restoring it does
                // not trigger a recount.
                checkBox.setChecked(passagerList.get(i).isSelected());
                deleteButton.setOnClickListener(this);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Writes the new state onto the passenger itself, which both the count and
                        // the order request read.
                        int index=(Integer)checkBox.getTag();
                        passagerList.get(index).setSelected(isChecked);
                        countPassagers();
                    }
                });

                llPassagerRoot.addView(view);
            }
        }
    }

    /**
     * Counts passengers that are shown and selected, then refreshes the count and the total; with
     * a price of "80" and two such passengers the total shows "160.0".
     */
    private void countPassagers(){
        passagerSum=0;
        for (int j = 0; j < passagerList.size(); j++) {
            if(isShowPassager.get(j)){
                if(passagerList.get(j).isSelected()){
                    passagerSum+=1;
                }
            }
        }
        tvUserNum.setText(String.format(UtilTool.getStrValue(R.string.people_sum),passagerSum));
        totalPrice=Float.parseFloat(singlePrice)*passagerSum;
        tvPriceFinal.setText(String.format(UtilTool.getStrValue(R.string.user_account),""+totalPrice));
    }

    /**
     * Asks before removing a passenger row; v is the row's delete button, and its tag gives the
     * index.
     */
    private void showRemovePassengerDialog(final View v){

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("不添加该乘客");
        builder.setMessage("您真的不添加该乘客了吗");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int index=(Integer)v.getTag();
                // Removal only hides the passenger: it stays in passagerList, so the indexes held
                // by the other rows remain valid.
                isShowPassager.set(index,false);
                setPassagerRoot();
                // The count and total leave the removed passenger out.
                countPassagers();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final Dialog dialog=builder.create();
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }
}

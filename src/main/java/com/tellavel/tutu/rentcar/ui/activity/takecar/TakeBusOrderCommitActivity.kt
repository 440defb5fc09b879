/*
 * Builds and submits a bus charter order. On creation it reads the route cities, mileage, line id
 * and car-type list from the launching intent, then shows the car types in a grid where a tap sets
 * the current type and price. Start and end POIs come back from LocationActivity, and passengers
 * come back from ChooseEditPassagerAct, both through onActivityResult; a lazily built date dialog
 * writes the departure time text. The submit button checks both POIs and at least one visible,
 * selected passenger, posts the form to createCharterOrder and opens the order detail screen with
 * the returned id. passagerList and isShowPassager are parallel lists indexed together, and each
 * passenger row carries its index in view tags.
 */
package com.tellavel.tutu.rentcar.ui.activity.takecar

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.mapapi.search.core.PoiInfo
import com.tellavel.tutu.rentcar.APP
import com.tellavel.tutu.rentcar.MainActivity
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.model.City
import com.tellavel.tutu.rentcar.model.Passenger
import com.tellavel.tutu.rentcar.model.apibean.ChooseCarTypeBean
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity
import com.tellavel.tutu.rentcar.ui.activity.LocationActivity
import com.tellavel.tutu.rentcar.ui.activity.order.OrderCharterDetail
import com.tellavel.tutu.rentcar.ui.adapter.FullyGridLayoutManager
import com.tellavel.tutu.rentcar.ui.adapter.takecaradapter.TakeBusCarTypeAdapter
import com.tellavel.tutu.rentcar.ui.view.PubWebView
import com.tellavel.tutu.rentcar.ui.view.dialog.DialogWap
import com.tellavel.tutu.rentcar.ui.view.timepickerwheel.LocalDatePicker
import com.tellavel.tutu.rentcar.utils.LogUtils
import com.tellavel.tutu.rentcar.utils.ScreenManager
import com.tellavel.tutu.rentcar.utils.UtilTool

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * The activity is its own click listener for the passenger delete icons and its own touch listener
 * for the remark field; other views use lambdas or anonymous listeners.
 */
class TakeBusOrderCommitActivity : BaseActivity(), View.OnClickListener, View.OnTouchListener {
    /**
     * These codes tell the two LocationActivity results apart in onActivityResult and decide which
     * POI and detail field are filled.
     */
    private val REQUEST_START = 1201
    private val REQUEST_END = 1202
    /**
     * Must stay the same length as isShowPassager, because rows, counts and submission all read
     * both lists by the same index.
     */
    var passagerList = arrayListOf<Passenger>()
    /**
     * A false entry hides passenger i from the rows, the count and the submitted ids without
     * removing it from passagerList, so indices held in row tags stay valid.
     */
    val isShowPassager = ArrayList<Boolean>()
    /**
     * Starts as the first car type and is replaced by grid taps; its id is sent as
     * bus_line_price_id.
     */
    var currentCarType: ChooseCarTypeBean? = null
    private var upCity:City? = null
    private var endCity:City? = null
    var carTypeInfoList = arrayListOf<ChooseCarTypeBean>()
    var miles : String =  ""
    var busLineID : String = ""

    /**
     * The default is overwritten in initDatas by the first car type's charter_price and again on
     * each grid tap; it is sent as total_fee.
     */
    var totalFee = "1000"// 全部的钱

    companion object {
        /**
         * The intent carries no extras, yet initDatas reads city_up, city_down, city_miles,
         * city_bus_line and car_info, so callers must add them.
         */
        fun createIntent(ctx: Context): Intent {
            return Intent(ctx, TakeBusOrderCommitActivity::class.java)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_bus_order_commit)
        enableBack()
        setRightFunction(UtilTool.getStrValue(R.string.refund_detail)) {
            startActivity(Intent(APP.instance.context, PubWebView::class.java).putExtra("param_url", UrlUtils.refundDtail_TakeCar))        }
        // initDatas must run before initViews, because initViews dereferences upCity, endCity and
        // currentCarType with !!.
        initDatas()
        initViews()
        initListener()
    }

    // 初始化数据
    private fun initDatas() {
        upCity = intent.getParcelableExtra<City>("city_up")
        endCity = intent.getParcelableExtra<City>("city_down")
        miles = intent.getStringExtra("city_miles")
        busLineID = intent.getStringExtra("city_bus_line")
        carTypeInfoList = intent.getParcelableArrayListExtra<ChooseCarTypeBean>("car_info")
        // car_info must hold at least one entry, since index 0 is read before any user choice.
        currentCarType = carTypeInfoList[0]
        totalFee = (currentCarType as ChooseCarTypeBean).charter_price

        // These fields are only read back after the date dialog is confirmed; the initial time
        // text comes from the current moment instead.
        mYear = 1
        mMonth = 2
        mDay = 5
        mHour = 11
        mMinute = 12
        // Seconds are written as a literal 00, so a clock reading of 14:37:52 shows as 14:37:00.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:00")
        findViewById<TextView>(R.id.textTime).text = simpleDateFormat.format(Date())

        initCarTypeView()
    }

    // 初始化数据
    private fun initCarTypeView() {
        // A tap stores the position in the adapter's mPos, switches the current type and fee,
        // updates the price label, and redraws all items so the grid reflects the new position.
        val adapter = object : TakeBusCarTypeAdapter() {
            override fun onItemClicked(data: ChooseCarTypeBean?, pos: Int, adapter: RecyclerView.Adapter<*>?) {
                mPos = pos
                currentCarType = data
                totalFee = data!!.charter_price
                findViewById<TextView>(R.id.tv_car_price).text = String.format(getString(R.string.user_account), currentCarType!!.charter_price.toString())

                notifyDataSetChanged()
            }
        }
        findViewById<RecyclerView>(R.id.carTypeList).apply {
            // Car types are laid out three per row.
            layoutManager = FullyGridLayoutManager(this@TakeBusOrderCommitActivity, 3)
            setAdapter(adapter)
        }
        adapter.addDatas(carTypeInfoList, true)
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tv_start_pos).text = upCity!!.name
        findViewById<TextView>(R.id.tv_end_pos).text = endCity!!.name
        findViewById<TextView>(R.id.tv_miles).text = String.format(UtilTool.getStrValue(R.string.miles_length), miles)
        findViewById<TextView>(R.id.tv_car_price).text = String.format(getString(R.string.user_account), currentCarType!!.charter_price.toString())

        findViewById<TextView>(R.id.tv_add_passager_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(applicationContext, ChooseEditPassagerAct::class.java)
                // The passenger list comes back in onActivityResult under
                // ChooseEditPassagerAct.REQUEST_CODE.
                startActivityForResult(intent,ChooseEditPassagerAct.REQUEST_CODE)
            }
        })

    }

    // 初始化监听
    private fun initListener() {
        // Lets a scrollable remark field keep its own vertical drags; see onTouch.
        findViewById<EditText>(R.id.et_remart).setOnTouchListener(this)
        findViewById<RelativeLayout>(R.id.rl_time_choose).setOnClickListener {
            // The dialog is built once and reused, so the picker keeps the last chosen values
            // between openings.
            getRecordTimeWap().show()
        }
        findViewById<LinearLayout>(R.id.rl_start).setOnClickListener() {
            // The current city is passed as city_date; the chosen PoiInfo returns in the "data"
            // extra.
            startActivityForResult(Intent(this@TakeBusOrderCommitActivity, LocationActivity::class.java).putExtra("city_date", upCity), REQUEST_START)
        }
        findViewById<LinearLayout>(R.id.rl_end).setOnClickListener {
            startActivityForResult(Intent(this@TakeBusOrderCommitActivity, LocationActivity::class.java).putExtra("city_date", endCity), REQUEST_END)
        }
        findViewById<TextView>(R.id.tv_submit_btn).setOnClickListener {

            // Both POIs are required because their coordinates are sent below; the detail text
            // fields alone are not enough.
            if(mStartPOI == null || mEndPOI == null){
                APP.instance.showToast("请先选取具体的上下车地")
                return@setOnClickListener
            }

            var params = HashMap<String, String>()
            params.put("bus_line_id", busLineID)//公交线路id
            params.put("total_fee", totalFee)//全部的钱
            params.put("is_need_ticket", if (findViewById<CheckBox>(R.id.is_need_ticket).isChecked) "1" else "0")//是否需要票
            params.put("start_place", findViewById<TextView>(R.id.tv_start_pos_detail).text.toString())//上车地点，如：杭州汽车西站
            params.put("end_place", findViewById<TextView>(R.id.tv_end_pos_detail).text.toString())//下车地点，如：汤池收费站
            params.put("remark", findViewById<EditText>(R.id.et_remart).text.toString())//备注
            params.put("start_time", findViewById<TextView>(R.id.textTime).text.toString())//出发时间
            params.put("start_lat", mStartPOI!!.location.latitudeE6.toString())//出发地的纬度
            params.put("start_lng", mStartPOI!!.location.longitudeE6.toString())//出发地的经度
            params.put("end_lat", mEndPOI!!.location.latitudeE6.toString())//到达地的纬度
            params.put("end_lng",mEndPOI!!.location.longitudeE6.toString())//到达地的经度
            params.put("bus_line_price_id", currentCarType!!.id)//车型ID
            // Only passengers that are both visible and checked are joined. For example, ids 7 and
            // 9 give "7,9," here, which the substring below trims to "7,9".
            var passagerIDListStr = ""
            for (index in passagerList.indices){
                if(isShowPassager[index]){
                    if(passagerList[index].isSelected){
                        passagerIDListStr += passagerList[index].id +","
                    }
                }
            }
            // An empty string means no passenger qualified, so the order is not sent.
            if(TextUtils.isEmpty(passagerIDListStr)){
                APP.instance.showToast("请先选取乘车人")
                return@setOnClickListener
            }
            passagerIDListStr = passagerIDListStr.substring(0, passagerIDListStr.length - 1)
            params.put("passengers", passagerIDListStr)//乘客id列表，用英文逗号隔开

            // The order id is read from the "result" key of the response object, and a null object
            // leaves the screen unchanged.
            TuYueAPI.postJSONString(UrlUtils.createCharterOrder, params, object : TuYueAPI.TuYueCallBack {
                override fun success(obj: JSONObject?, arr: JSONArray?, result: String) {
                    if (obj != null) {
                        try {
                            // ScreenManager is given MainActivity's simple name before the detail
                            // screen starts and this activity finishes.
                            ScreenManager.getScreenManager().closeUntilThisActicity(MainActivity::class.java.getSimpleName())
                            val orderID = obj.getString("result")
                            var intent = Intent(this@TakeBusOrderCommitActivity.applicationContext, OrderCharterDetail::class.java)
                            intent.putExtra("ORDER_ID", orderID)
                            startActivity(intent)
                            finish()

                        } catch (e: Exception) {
                            LogUtils.logv("hhh", e.toString())
                        }
                    }
                }
                // On failure the server message is shown and the form keeps its values, so the
                // user can submit again.
                override fun failed(code: Int, msg: String) {
                    APP.instance.showToast(msg)
                }
            })
        }
    }

    //选取上车日期
    var mYear: Int = 0
    var mMonth: Int = 0
    var mDay: Int = 0
    var mHour: Int = 0
    var mMinute: Int = 0
    private var recordTimeWap: DialogWap? = null
    private var preDayPicker: LocalDatePicker? = null
    /**
     * Creates the date dialog on first use and returns the same instance afterwards.
     */
    private fun getRecordTimeWap(): DialogWap {
        if (recordTimeWap == null) {
            val contentView = UtilTool.inflate(R.layout.ex_dialog_date_picker)
            recordTimeWap = DialogWap(this@TakeBusOrderCommitActivity, contentView, "确定", "取消", "请选择乘车日期:", false)

            preDayPicker = contentView.findViewById<View>(R.id.txtLastPeriod) as LocalDatePicker

            // On confirm, the picker values are copied into mYear through mMinute and formatted
            // into the time field with seconds set to zero.
            recordTimeWap?.SetOnSuccessListener(DialogInterface.OnClickListener { dialog, which ->
                mYear = (preDayPicker as LocalDatePicker).year
                mMonth = (preDayPicker as LocalDatePicker).month
                mDay = (preDayPicker as LocalDatePicker).day
                mHour = (preDayPicker as LocalDatePicker).hour
                mMinute = (preDayPicker as LocalDatePicker).minute


                var mCalender = Calendar.getInstance()
                mCalender.set(mYear, mMonth, mDay, mHour, mMinute, 0)
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:00")
                val dateStr = simpleDateFormat.format(mCalender.getTime())
                findViewById<TextView>(R.id.textTime).text =  dateStr
            })
        }

        return recordTimeWap as DialogWap
    }


    /**
     * Only the delete icons register this activity as a click listener (see setPassagerRoot), so
     * every click here means removing a passenger.
     */
    override fun onClick(v: View?) {
        showRemovePassengerDialog(v!!)
    }

    private fun showRemovePassengerDialog(v:View) {
        val builder = AlertDialog.Builder(this@TakeBusOrderCommitActivity)
        builder.setTitle("不添加该乘客")
        builder.setMessage("您真的不添加该乘客了吗")
        builder.setPositiveButton("确定", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // The tag is the passenger's index in passagerList, set when the rows were built.
                val i = v.tag as Int
                // Hiding instead of removing keeps every other row's tag index pointing at the
                // same passenger.
                isShowPassager[i] = false
                setPassagerRoot()
                // The count leaves the removed passenger out, as the check listener does.
                passagerSum = passagerList.indices.count { isShowPassager[it] && passagerList[it].isSelected }
                findViewById<TextView>(R.id.tv_user_num).text = String.format(UtilTool.getStrValue(R.string.people_sum),passagerSum)
                dialog!!.dismiss()
            }
        })
        builder.setNegativeButton("取消", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog!!.dismiss()
            }
        })
        val dialog = builder.create()
        // Not cancelable, so only the two buttons can close it.
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Number of visible, checked passengers shown in tv_user_num; it is recomputed on checkbox
     * changes and removals.
     */
    var passagerSum  = 0
    private fun setPassagerRoot(){
        // Rebuilds every row from scratch, skipping hidden passengers, so it can be called after
        // any change to either list.
        findViewById<LinearLayout>(R.id.ll_passager_root).removeAllViews()
        val mInflater = LayoutInflater.from(APP.instance.baseContext)
        for (i in passagerList.indices){
            if(isShowPassager[i]){
                val passengerData = passagerList[i]
                val mAddedView = mInflater.inflate(R.layout.item_user_select,null)

                val tv_name = mAddedView.findViewById<TextView>(R.id.tv_name)
                val tv_id_num = mAddedView.findViewById<TextView>(R.id.tv_id_num)
                val tv_delete_btn = mAddedView.findViewById<ImageView>(R.id.tv_delete_btn)
                val cb_select_btn = mAddedView.findViewById<CheckBox>(R.id.cb_select_btn)

                tv_name.text = passengerData.name
                tv_id_num.text = passengerData.id_card
                tv_delete_btn.tag = i
                cb_select_btn.tag = i
                // The checked state is set before the listener is attached, so filling the row
                // does not trigger a recount.
                cb_select_btn.isChecked = passagerList[i].isSelected

                tv_delete_btn.setOnClickListener(this)
                cb_select_btn.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        // The index comes from the tag, not from the loop variable, so each
                        // listener updates its own passenger.
                        val j = cb_select_btn.tag as Int
                        passagerSum = 0
                         passagerList[j].isSelected = isChecked
                        // Recounts from both lists. For example, with three visible rows and two
                        // of them checked, passagerSum becomes 2.
                        for (index in passagerList.indices){
                            if(isShowPassager[index]){
                                if(passagerList[index].isSelected){
                                    passagerSum++
                                }
                            }
                        }
                        findViewById<TextView>(R.id.tv_user_num).text = String.format(UtilTool.getStrValue(R.string.people_sum),passagerSum)

                    }
                })

                findViewById<LinearLayout>(R.id.ll_passager_root).addView(mAddedView)
            }
        }
    }



    var mStartPOI: PoiInfo? = null
    var mEndPOI: PoiInfo? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    /**
     * While the remark field can scroll, the parent is asked not to intercept touches until
     * ACTION_UP releases it. Returning false lets the EditText still handle the event.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v.id == R.id.et_remart) {
            if (canVerticalScroll(findViewById<EditText>(R.id.et_remart))) {
                findViewById<EditText>(R.id.et_remart).parent.requestDisallowInterceptTouchEvent(true)
                if (event.action == MotionEvent.ACTION_UP) {
                    findViewById<EditText>(R.id.et_remart).parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return false
    }

    /**
     * Compares the text layout height with the visible height inside the compound padding. For
     * example, 300 layout and 200 visible give a difference of 100, and scrollY 0 returns true
     * since 0 < 99. If the content is shorter, say a difference of -50, scrollY 0 returns false.
     */
    private fun canVerticalScroll(editText: EditText): Boolean {
        //滚动的距离
        val scrollY = editText.scrollY
        //控件内容的总高度
        val scrollRange = editText.layout.height
        //获取控件的可见内容高度
        val scrollExten = editText.height - editText
                .compoundPaddingTop - editText.compoundPaddingBottom
        //控件内容总高度与可实际显示的高度之差
        val scrollDifference = scrollRange - scrollExten

        return if (scrollDifference == 0) {
            false
        } else scrollY > 0 || scrollY < scrollDifference - 1

    }

    /**
     * The passenger result is handled first; other OK results must carry a "data" extra and are
     * routed by request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == ChooseEditPassagerAct.REQUEST_CODE && resultCode == Activity.RESULT_OK ){//刷新页面
            if(data != null){
                // Clearing the old lists and then replacing passagerList means no hidden flags
                // from an earlier selection carry over.
                passagerList.clear()
                isShowPassager.clear()
                passagerList = data.getParcelableArrayListExtra<Passenger>(ChooseEditPassagerAct.INTENT_DATA)
                // The count is set to the number of passengers returned, and every returned
                // passenger starts visible.
                passagerSum = passagerList.size
                findViewById<TextView>(R.id.tv_user_num).text = String.format(UtilTool.getStrValue(R.string.people_sum),passagerSum.toString())
                for (index in passagerList.indices){
                    // Refills isShowPassager to the new list's length so the two lists stay
                    // aligned.
                    isShowPassager.add(true)
                }
                setPassagerRoot()
            }
        }

        else if (resultCode == Activity.RESULT_OK && data != null && data
                .hasExtra("data")) {
            if (requestCode == REQUEST_START) {
                // The POI's address fills the detail field, and that text is what is sent as
                // start_place.
                mStartPOI = data.getParcelableExtra("data")
                findViewById<TextView>(R.id.tv_start_pos_detail)
                        .text = mStartPOI!!.address
            } else if (requestCode == REQUEST_END) {
                // The POI's address fills the detail field, and that text is what is sent as
                // end_place.
                mEndPOI = data.getParcelableExtra("data")
                findViewById<TextView>(R.id.tv_end_pos_detail)
                        .text = mEndPOI!!.address
            }
        }
    }

}

/*
 * Shows a summary of a car rental order passed in by the caller and submits it to the server when
 * the bottom button is tapped. createIntent packs the order into an Intent, and onCreate reads it
 * back, fills the views and adds the rental, insurance and optional deductible fees into totalFee.
 * createOrder then sends the order's fields together with that total. The submitting flag blocks
 * repeat taps until a request fails or returns no result. On a non-empty result, ScreenManager
 * closes screens back to MainActivity and the order detail page opens with that result.
 */
package com.tellavel.tutu.rentcar.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.tellavel.tutu.rentcar.APP
import com.tellavel.tutu.rentcar.MainActivity
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.model.RentalOrderReq
import com.tellavel.tutu.rentcar.ui.view.CarTimeView
import com.tellavel.tutu.rentcar.utils.ScreenManager
import com.tellavel.tutu.rentcar.utils.TimeUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 *  租车-确认订单页
 */
class ConfirmOrderActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set in init from the Intent extra before any view or request code reads it, so every later
     * method depends on onCreate having run.
     */
    lateinit var order: RentalOrderReq

    companion object {
        private val PARAM_ORDER = "order"

        /**
         * The order goes in as an extra under PARAM_ORDER, the same key init reads it back with;
         * the returned Intent is never null despite the nullable type.
         */
        fun createIntent(ctx: Context, order: RentalOrderReq): Intent? {
            val intent = Intent(ctx, ConfirmOrderActivity::class.java)
            intent.putExtra(PARAM_ORDER, order)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_order)
        init()
        initEvent()
    }

    private fun initEvent() {
        findViewById<View>(R.id.bottom_btn).setOnClickListener(this)
    }

    private fun init() {
        enableBack()//显示返回
        findViewById<View>(R.id.car_item_arrow_right).visibility = View.GONE
        findViewById<View>(R.id.item_car_addr_info_arrow_right1).visibility = View.GONE
        findViewById<View>(R.id.item_car_addr_info_arrow_right2).visibility = View.GONE
        findViewById<View>(R.id.rental_tips).visibility = View.GONE
        // Must come before setViews, which reads many fields of order; reading the lateinit field
        // before this line would throw.
        order = intent.getParcelableExtra(PARAM_ORDER)
        setViews()
    }

    /**
     * Sum of the shown fee amounts, built up by setViews and later sent as total_fee by
     * createOrder; it starts at 0 and is only added to.
     */
    var totalFee: Int = 0
    private fun setViews() {
        Glide.with(this).load(order.car.avatar).placeholder(R.mipmap.fake_user_head).error(R.mipmap.fake_user_head).into(findViewById(R.id.icon) as ImageView)
        (findViewById(R.id.car_type) as TextView).text = order.car.model
        (findViewById(R.id.car_num) as TextView).text = order.car.carIntro
        //隐藏租车现价
        (findViewById(R.id.car_price_area) as LinearLayout).visibility = View.INVISIBLE
        (findViewById(R.id.pick_address) as TextView).text = order.startLocation.address
        (findViewById(R.id.back_address) as TextView).text = order.endLocation.address
        (findViewById(R.id.end_time_hour) as TextView).text = order.endHour
        (findViewById(R.id.end_time_day) as TextView).text = order.endDay
        (findViewById(R.id.from_time_day) as TextView).text = order.startDay
        (findViewById(R.id.from_time_hour) as TextView).text = order.startHour
        (findViewById(R.id.car_time_view) as CarTimeView).setDays(order.duringDay.toInt())
        (findViewById(R.id.rental_fee_op) as TextView).text = "￥${order.car.rent_fee} x ${order.duringDay} = "
        (findViewById(R.id.rental_fee) as TextView).text = "" + order.car.rent_fee.toInt() * order.duringDay.toInt()
        // The product is written to the view first, read back as an Int and added to the total,
        // then the view is rewritten with the ￥ prefix. For example, rent_fee 200 and duringDay 3
        // show "￥200 x 3 = ￥600" and add 600.
        totalFee += (findViewById(R.id.rental_fee) as TextView).text.toString().toInt()
        (findViewById(R.id.rental_fee) as TextView).text = "￥" + (findViewById(R.id.rental_fee) as TextView).text.toString()

        (findViewById(R.id.basic_insurance_fee_op) as TextView).text = "￥${order.car.insurance_fee} x ${order.duringDay} = "
        (findViewById(R.id.basic_insurance_fee) as TextView).text = "" + order.car.insurance_fee.toInt() * order.duringDay.toInt()
        // Same pattern for insurance: with insurance_fee 50 over 3 days, 150 is added, making the
        // total 750 so far.
        totalFee += (findViewById(R.id.basic_insurance_fee) as TextView).text.toString().toInt()
        (findViewById(R.id.basic_insurance_fee) as TextView).text = "￥" + (findViewById(R.id.basic_insurance_fee) as TextView).text.toString()

        (findViewById(R.id.deductible_fee_area) as LinearLayout).visibility = if (order.hasDeductibleFee) View.VISIBLE else View.GONE
        (findViewById<View>(R.id.deductible_fee_divider)).visibility = if (order.hasDeductibleFee) View.VISIBLE else View.GONE
        // The deductible row, its divider and its share of the total appear only when the order
        // opted in; otherwise total_fee shows rental plus insurance, without a ￥ prefix.
        if (order.hasDeductibleFee) {
            (findViewById(R.id.deductible_fee_op) as TextView).text = "￥${order.car.deductible_fee} x ${order.duringDay} = "
            (findViewById(R.id.deductible_fee) as TextView).text = "" + order.car.deductible_fee.toInt() * order.duringDay.toInt()
            totalFee += (findViewById(R.id.deductible_fee) as TextView).text.toString().toInt()
            (findViewById(R.id.deductible_fee) as TextView).text = "￥" + (findViewById(R.id.deductible_fee) as TextView).text.toString()
        }
        (findViewById(R.id.total_fee) as TextView).text = totalFee.toString()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bottom_btn -> {
                // A second tap while the order is being sent would create a second order.
                if (!submitting) createOrder()
            }
        }
    }

    /** True from sending the order until its request fails or is not accepted. */
    private var submitting = false
    /**
     * Times are converted from the order's startDate and endDate through TimeUtils.longToDate.
     * total_fee is the value built in setViews, so this must run after the views are filled.
     */
    fun createOrder() {
        submitting = true
        TuYueAPI.Factory.postJSONString(UrlUtils.apiCreateRentalOrder, mapOf(
                "car_id" to order.car.id,
                "is_deductible" to if (order.hasDeductibleFee) "1" else "0",
                "fetch_time" to TimeUtils.longToDate(order.startDate.toLong()),
                "return_time" to TimeUtils.longToDate(order.endDate.toLong()),
                "days" to order.duringDay,
                "fetch_place" to order.startLocation.address,
                "fetch_lat" to order.startLocation.location.latitude.toString(),
                "fetch_lng" to order.startLocation.location.longitude.toString(),
                "return_place" to order.endLocation.address,
                "return_lat" to order.endLocation.location.latitude.toString(),
                "return_lng" to order.endLocation.location.longitude.toString(),
                "total_fee" to totalFee.toString()
        ), object : TuYueAPI.TuYueCallBack {
            override fun success(json: JSONObject?, array: JSONArray?, message: String) {
                // TextUtils.isEmpty returns true for null, so a null json or missing result goes
                // to the else branch, which also keeps the json!! below from throwing.
                if (!TextUtils.isEmpty(json?.optString("result"))) {
                    //订单提交成功
                    ScreenManager.getScreenManager().closeUntilThisActicity(MainActivity::class.java.simpleName)
                    // The context comes from ScreenManager's current activity after the close
                    // call, and the result string is OrderDetailActivity's argument; submitting
                    // stays true here, so a later tap sends nothing.
                    startActivity(OrderDetailActivity.createIntent(ScreenManager.getScreenManager().currentActivity(), json!!.optString("result")))
                } else {
                    submitting = false
                }
            }

            // Clears the flag so the user can tap again, and shows the server's error text as a
            // toast.
            override fun failed(errorCode: Int, errorStr: String) {
                submitting = false
                APP.instance.showToast(errorStr)
            }
        })
    }

}

/*
 * Loads one special order from the server, using the id passed in the launching intent, and shows
 * it with actions to cancel, pay or rate the driver depending on what the loaded order reports.
 * onCreate calls init, which reads the id and calls getDatas; only its success callback fills
 * orderDetail and then calls setViews. setViews sets the visibility of the car, price, rating and
 * action areas from the order's isShow checks, and it is the only place that wires buttons to
 * cancelOrder, chargeForOrder and evaluateOrder. Those handlers can therefore run only after an
 * order has loaded. Cancelling or paying closes the screen on success, while rating reloads the
 * order through getDatas.
 */
package com.tellavel.tutu.rentcar.ui.activity.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.GsonBuilder
import com.tellavel.tutu.rentcar.APP
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.IResultListener
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.data.model.user.TYUser
import com.tellavel.tutu.rentcar.model.SpecialOrderDetail
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity
import com.tellavel.tutu.rentcar.ui.activity.ChargeActivity
import com.tellavel.tutu.rentcar.ui.dialog.BaseAlertDialog
import com.tellavel.tutu.rentcar.utils.ProgressUtil
import com.tellavel.tutu.rentcar.utils.TimeUtils
import com.tellavel.tutu.rentcar.utils.math.MathUtils

import org.json.JSONArray
import org.json.JSONObject

class SpecialOrderDetailActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key written by createIntent and read back in init; both sides must use this
         * same constant or init sees no id.
         */
        val PARAM_ORDER = "order"
        val RequestCode = 10

        /**
         * Builds the launch intent with the order id under PARAM_ORDER, which is the form init
         * expects to find.
         */
        fun createIntent(ctx: Context, orderID: String): Intent {
            val intent = Intent(ctx, SpecialOrderDetailActivity::class.java)
            intent.putExtra(PARAM_ORDER, orderID)
            return intent
        }
    }

    /**
     * Starts empty and is set once in init; it is the "id" sent by getDatas and cancelOrder, while
     * payForOrder and evaluateOrder send orderDetail.id instead.
     */
    var orderID: String = ""
    /**
     * Assigned only in the getDatas success callback; reading it earlier throws, so every reader
     * is reached through setViews or its buttons.
     */
    lateinit var orderDetail: SpecialOrderDetail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_order_detail)
        enableBack()
        init()
    }

    private fun init() {
        orderID = intent.getStringExtra(PARAM_ORDER)
        if (TextUtils.isEmpty(orderID)) {
            finish()
        }
        getDatas()
    }

    private fun getDatas() {
        // Posts the id to the detail endpoint; evaluateOrder also calls this method, so the same
        // callback serves both the first load and a refresh.
        TuYueAPI.Factory.postJSONString(UrlUtils.apiSpecialOrderDetail, mapOf(Pair("id", orderID)),
                object : TuYueAPI.TuYueCallBack {
                    override fun success(t: JSONObject?, a: JSONArray?, result: String) {
                        // The response object is mapped onto SpecialOrderDetail by Gson, and
                        // setViews runs right after so the views always match the latest response.
                        orderDetail = GsonBuilder().create().fromJson(t!!.toString(), SpecialOrderDetail::class.java)
                        setViews()
                    }

                    override fun failed(code: Int, msg: String) {
                        // Code -1 shows the server's own message and any other code shows the
                        // generic network error; either way the screen closes because it has no
                        // order to display.
                        if (code == -1) {
                            APP.instance.showToast(msg)
                        } else {
                            APP.instance.showToast(APP.instance.getString(R.string.net_error))
                        }
                        finish()
                    }
                })
    }


    private fun setViews() {
        this.findViewById<TextView>(R.id.text_order_no).text = String.format(this@SpecialOrderDetailActivity.getString(R.string.order_id), orderDetail.id)
        // The car area is shown only when the order allows it and a car is present; if it is
        // allowed but car is null, the area keeps its layout-defined visibility.
        if (orderDetail.isShowCarArea()) {
            if (orderDetail.car != null) {
                this.findViewById<LinearLayout>(R.id.car_area).visibility = View.VISIBLE
                var iconUrls: List<String>? = null
                val avatars = orderDetail.car.avatar
                // avatar holds comma-separated image URLs, and only the first is loaded; for
                // example "a.jpg,b.jpg" loads "a.jpg", while an empty value falls back to the
                // bundled car image.
                if (!TextUtils.isEmpty(avatars)) {
                    iconUrls = avatars.split(",")
                }
                if (iconUrls != null) {
                    Glide.with(this)
                            .load(iconUrls[0])
                            .placeholder(R.mipmap.img_temp_car)
                            .error(R.mipmap.img_temp_car)
                            .into(this.findViewById<ImageView>(R.id.icon))
                } else {
                    Glide.with(this)
                            .load(R.mipmap.img_temp_car)
                            .into(this.findViewById<ImageView>(R.id.icon))
                }
                // Joins the car model with the seat count formatted through R.string.seat.
                this.findViewById<TextView>(R.id.car_type).text = orderDetail.car.model + " " + String.format(getString(R.string.seat), orderDetail.car.seat)
                this.findViewById<TextView>(R.id.car_num).text = orderDetail.staff.phone
            }
        } else {
            this.findViewById<LinearLayout>(R.id.car_area).visibility = View.GONE
        }

        if (orderDetail.isShowPriceArea()) {
            this.findViewById<View>(R.id.price_area).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.text_start_price).text = "￥" + orderDetail.base_fee
            // Mileage fee and long-distance fee are parsed as floats and summed, so "12.5" and "3"
            // display as "￥15.5" and "12" plus "3" displays as "￥15.0"; a non-numeric field throws
            // NumberFormatException here.
            this.findViewById<TextView>(R.id.text_miles_price).text = "￥" + (orderDetail.mile_fee.toFloat() + orderDetail.long_fee.toFloat()).toString()
            this.findViewById<TextView>(R.id.text_minutes_price).text = "￥" + orderDetail.minutes_fee
            this.findViewById<TextView>(R.id.text_order_final_price).text = "￥" + orderDetail.total_fee
            this.findViewById<TextView>(R.id.text_miles_price_content).text = "" + orderDetail.mileage + getString(R.string.mile)
            // Shows the trip duration that TimeUtils derives from the start and end time strings.
            this.findViewById<TextView>(R.id.text_mintutes_price_address).text = TimeUtils.diffTwoStringDate(orderDetail.start_time, orderDetail.end_time)
            this.findViewById<TextView>(R.id.text_start_price_content).text = String.format(getString(R.string.include_miles), orderDetail.car_price.base_mile)
        } else {
            this.findViewById<View>(R.id.price_area).visibility = View.GONE
        }


        // Whole-star steps match evaluateOrder, which sends rating.toInt() and would drop any
        // fraction.
        findViewById<RatingBar>(R.id.rating_driver).stepSize = 1f
        // The rating area has three states: editable when the order can still be rated, read-only
        // with the stored stars and text once rated, and hidden otherwise.
        if (orderDetail.isShowRateArea()) {
            findViewById<View>(R.id.rate_area).visibility = View.VISIBLE


            this.findViewById<TextView>(R.id.text_driver_name).text = orderDetail.staff.name
            this.findViewById<TextView>(R.id.text_driver_tel).text = orderDetail.staff.phone

            Glide.with(this)
                    .load(orderDetail.staff.avatar)
                    .placeholder(R.mipmap.fake_user_head)
                    .error(R.mipmap.fake_user_head)
                    .into(this.findViewById<ImageView>(R.id.img_driver_icon))


            // Submits whatever stars and text the user has entered at tap time.
            this.findViewById<TextView>(R.id.text_rate_driver).setOnClickListener {
                evaluateOrder()
            }

        } else {
            if (orderDetail.isShowRatedArea()) {
                findViewById<View>(R.id.rate_area).visibility = View.VISIBLE

                this.findViewById<TextView>(R.id.text_driver_name).text = orderDetail.staff.name
                this.findViewById<TextView>(R.id.text_driver_tel).text = orderDetail.staff.phone

                Glide.with(this)
                        .load(orderDetail.staff.avatar)
                        .placeholder(R.mipmap.fake_user_head)
                        .error(R.mipmap.fake_user_head)
                        .into(this.findViewById<ImageView>(R.id.img_driver_icon))

                // Disables both inputs and hides the submit button so a stored evaluation can only
                // be viewed.
                this.findViewById<RatingBar>(R.id.rating_driver).isEnabled = false
                this.findViewById<RatingBar>(R.id.rating_driver).rating = orderDetail.evaluate.stars.toFloat()
                this.findViewById<EditText>(R.id.edt_rating_driver).isEnabled = false
                this.findViewById<EditText>(R.id.edt_rating_driver).setText(orderDetail.evaluate.text)
                this.findViewById<TextView>(R.id.text_rate_driver).visibility = View.GONE
            } else {
                findViewById<View>(R.id.rate_area).visibility = View.GONE
            }
        }


        // Cancelling takes precedence over paying; the single text_pay_order view gets the label
        // and listener of whichever case applies, or is hidden.
        if (orderDetail.isShowCancel()) {
            this.findViewById<TextView>(R.id.text_pay_order).text = getString(R.string.cancel_order)
            findViewById<TextView>(R.id.text_pay_order).visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_pay_order).setOnClickListener {
                // The left button confirms and triggers cancelOrder; the right button only runs
                // the base dialog behaviour.
                object : BaseAlertDialog(this, R.string.confirm_cancel_order) {
                    override fun onLeftClicked(data: Any?) {
                        super.onLeftClicked(data)
                        cancelOrder()
                    }

                    override fun onRightClicked() {
                        super.onRightClicked()
                    }
                }.show(null)

            }
        } else {
            if (orderDetail.isShowCharge()) {
                this.findViewById<TextView>(R.id.text_pay_order).text = getString(R.string.pay_now)
                findViewById<TextView>(R.id.text_pay_order).visibility = View.VISIBLE
                findViewById<TextView>(R.id.text_pay_order).setOnClickListener {
                    chargeForOrder()
                }
            } else {
                findViewById<TextView>(R.id.text_pay_order).visibility = View.GONE
            }
        }

        // The order itself writes its status text into the title view.
        orderDetail.setStatus(this.findViewById<TextView>(R.id.text_order_title))

        this.findViewById<TextView>(R.id.text_order_pp_time).text = orderDetail.use_time
        this.findViewById<TextView>(R.id.text_order_pp_address).text = orderDetail.start_place
        this.findViewById<TextView>(R.id.text_order_go_address).text = orderDetail.dest_place
    }

    /**
     * On success shows a toast and closes the screen; on failure shows the server message and
     * stays, so the user can retry.
     */
    fun cancelOrder() {
        TuYueAPI.Factory.postJSONString(UrlUtils.apiSpecialOrderCancel, mapOf(Pair("id", orderID)),
                object : TuYueAPI.TuYueCallBack {
                    override fun success(t: JSONObject?, a: JSONArray?, result: String) {
                        toast(R.string.cancel_success)
                        finish()
                    }

                    override fun failed(code: Int, msg: String) {
                        APP.instance.showToast(msg)
                    }
                })
    }


    /**
     * Reloads the user from the network so the balance comparison uses a current account value
     * instead of a cached one.
     */
    fun chargeForOrder() {

        TYUser.loadFromNet(object : IResultListener {
            override fun done(result: Array<Any>) {
                val user: TYUser = result[0] as TYUser

                // For example, a total of "50" and an account of "30" give "20.0", which is above
                // zero, so the top-up dialog is shown; an account of "50" gives "0.0" and goes to
                // the payment confirmation.
                var diffMoney = (orderDetail.total_fee.toFloat() - user.account.toFloat()).toString()

                // Balance too low: offer to top up the missing amount before paying
                if (diffMoney.toFloat() > 0) {
                    // The shortfall passes through MathUtils.baoLiuLiangWeiXiaoShu before it is
                    // both shown in the message and handed to the dialog as its data.
                    diffMoney = MathUtils.baoLiuLiangWeiXiaoShu(diffMoney)
                    val msg = String.format(getString(R.string.order_need_charge_before_pay), diffMoney)
                    object : BaseAlertDialog(this@SpecialOrderDetailActivity, msg) {
                        override fun onLeftClicked(data: Any?) {
                            super.onLeftClicked(data)
                            // data is the diffMoney passed to show(), forwarded so ChargeActivity
                            // opens with the missing amount.
                            startActivity(ChargeActivity.createIntent(this@SpecialOrderDetailActivity, data as String))
                        }

                        override fun onRightClicked() {
                            super.onRightClicked()
                        }
                    }.show(diffMoney)
                } else {
                    // The balance covers the fee, so the user is asked to confirm paying the total
                    // before payForOrder is called.
                    val msg = String.format(getString(R.string.pay_for_this_order), orderDetail.total_fee)

                    object : BaseAlertDialog(this@SpecialOrderDetailActivity, msg) {
                        override fun onLeftClicked(data: Any?) {
                            super.onLeftClicked(data)
                            payForOrder()
                        }

                        override fun onRightClicked() {
                            super.onRightClicked()
                        }
                    }.show(null)
                }
            }

            // A failed user load shows nothing and leaves the screen unchanged.
            override fun error(msg: String) {
            }
        })
    }

    fun payForOrder() {
        // On success shows a toast and closes the screen; on failure shows the server message and
        // stays.
        TuYueAPI.Factory.postJSONString(UrlUtils.apiPaySpecialOrder, mapOf(Pair("id", orderDetail.id)),
                object : TuYueAPI.TuYueCallBack {
                    override fun success(t: JSONObject?, a: JSONArray?, result: String) {
                        toast(R.string.pay_success)
                        finish()
                    }

                    override fun failed(code: Int, msg: String) {
                        APP.instance.showToast(msg)
                    }
                })
    }


    fun evaluateOrder() {
        // Sends the order id, the star count as an integer string and the comment text read from
        // the views at call time.
        TuYueAPI.Factory.postJSONString(UrlUtils.apiEvaluateOrder, mapOf(
                Pair("order_id", orderDetail.id),
                Pair("stars", findViewById<RatingBar>(R.id.rating_driver).rating.toInt().toString()),
                Pair("text", findViewById<EditText>(R.id.edt_rating_driver).text.toString())
        ), object : TuYueAPI.TuYueCallBack {
            override fun success(t: JSONObject?, a: JSONArray?, result: String) {
                toast(R.string.evaluted_success)
                // Reloads the order so setViews runs again and can switch the rating area to its
                // read-only state if the server now reports the order as rated.
                getDatas()
            }

            override fun failed(code: Int, msg: String) {
                APP.instance.showToast(msg)
            }
        })
    }


    override fun onDestroy() {
        // Hides any progress indicator held by ProgressUtil before the activity is torn down.
        ProgressUtil.hide()
        super.onDestroy()
    }

}

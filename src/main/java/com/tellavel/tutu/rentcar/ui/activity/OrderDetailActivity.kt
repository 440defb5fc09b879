/*
 * Shows a car rental order's details and lets the user cancel it or pay for it. The page can be
 * opened with a parcelled RentalOrderDetail or with only its id, both under the same extra key.
 * init uses the parcel when present; otherwise getDatas posts the id, builds the order from the
 * JSON reply with Gson, and then calls setViews. setViews and the click handlers it installs read
 * the order field with !!, so they rely on it being set beforehand. Cancelling goes through a
 * confirmation dialog into cancelOrder, and paying starts PayActivity for a result handled in
 * onActivityResult.
 */
package com.tellavel.tutu.rentcar.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.google.gson.GsonBuilder
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.model.RentalOrderDetail
import com.tellavel.tutu.rentcar.ui.activity.order.PayActivity
import com.tellavel.tutu.rentcar.ui.dialog.BaseAlertDialog
import com.tellavel.tutu.rentcar.utils.LogUtils
import com.tellavel.tutu.rentcar.utils.TimeUtils

import kotlinx.android.synthetic.main.activity_order_detail.*

import org.json.JSONArray
import org.json.JSONObject

class OrderDetailActivity : BaseActivity() {
    companion object {
        val PARAM_ORDER = "order"
        val requestCode = 20;
        /**
         * Opens the detail page for an order that still has to be loaded by its id.
         */
        fun createIntent(ctx: Context, orderID: String) = Intent(ctx, OrderDetailActivity::class.java).apply {
            putExtra(PARAM_ORDER, orderID)
        }
        /**
         * Uses the same key as the id overload, so init can tell the two apart only by whether a
         * parcelable is stored under it.
         */
        fun createIntent(ctx: Context, order: RentalOrderDetail) = Intent(ctx, OrderDetailActivity::class.java).apply {
            putExtra(PARAM_ORDER, order)
        }
    }
    var orderID: String? = null
    var order: RentalOrderDetail? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        init()
    }

    private fun init() {
        // Reads the extra as a parcelable first, so an order object wins over an id.
        order = intent.getParcelableExtra(PARAM_ORDER)
        car_item_arrow_right.visibility = View.GONE
        item_car_addr_info_arrow_right1.visibility = View.GONE
        item_car_addr_info_arrow_right2.visibility = View.GONE
        rental_tips.visibility = View.GONE

        // Without a parcelled order the extra holds the order id, so load the order first
        if (order == null) {
            orderID = intent.getStringExtra(PARAM_ORDER)
            getDatas()
        } else {
            setViews()
        }
    }

    private fun getDatas() {
        // orderID!! throws if no id was set, and obj!! throws when the reply has no JSON object.
        TuYueAPI.Factory.postJSONString(UrlUtils.apiOrderDetail, mapOf("id" to orderID!!), object : TuYueAPI.TuYueCallBack {
            override fun success(obj: JSONObject?, arr: JSONArray?, result: String) {
                order = with(GsonBuilder().create()) {
                    fromJson(obj!!.toString(), RentalOrderDetail::class.java);
                }
                setViews()
            }

            override fun failed(code: Int, msg: String) {
            }

        })
    }

    /**
     * Holds the sum of the per-day fees shown on the page in whole units, because every fee string
     * goes through Integer.parseInt.
     */
    var totalFee = 0;

    private fun setViews() {
        // Reset so that a second call, such as after a reload, does not add to the previous sum.
        totalFee = 0
        if (order!!.isShowPay()) {
            text_order_title.text = getString(R.string.waitting_pay)
        }
        text_order_no.text = String.format(getString(R.string.order_id), order!!.id)
        car_dong_jie_price.text = order!!.deposit_fee
        Glide.with(this)
                .load(order!!.car.avatar)
                .placeholder(R.mipmap.fake_user_head)
                .error(R.mipmap.fake_user_head)
                .into(icon)
        car_type.text = order!!.car.model
        car_num.text = order!!.car.carIntro

        car_price_area.visibility = View.INVISIBLE

        pick_address.text = order!!.fetch_place
        back_address.text = order!!.return_place

        // In the returned array, element 0 fills the day views and element 1 fills the hour views,
        // and each one is cast to String.
        var from_time_outer = TimeUtils.getTuYueTime(TimeUtils.stringToDate(order!!.fetch_time))
        var end_time_outer = TimeUtils.getTuYueTime(TimeUtils.stringToDate(order!!.return_time))
        end_time_hour.text = end_time_outer[1] as String;
        end_time_day.text = end_time_outer[0] as String
        from_time_day.text = from_time_outer[0] as String
        from_time_hour.text = from_time_outer[1] as String

        // days, rent_fee, insurance_fee and deductible_fee are numeric strings, and
        // Integer.parseInt throws on any value that is not an integer.
        car_time_view.setDays(Integer.parseInt(order!!.days))

        // Each fee line works the same way: rate times days, added to totalFee, then shown with a
        // currency sign. For example, rent_fee "200" with days "3" gives 600, insurance_fee "50"
        // gives 150, and a deductible of "20" when is_deductible is 1 gives 60, so the total is
        // 810.
        rental_fee_op.text = "￥${order!!.rent_fee} x ${order!!.days} = "
        rental_fee.text = (Integer.parseInt(order!!.rent_fee) * Integer.parseInt(order!!.days)).toString()
        // The product is parsed back from the label before the currency sign is added, because the
        // sign would make parseInt fail.
        totalFee += Integer.parseInt(rental_fee.text.toString())
        rental_fee.text = "￥${rental_fee.text.toString()}"

        basic_insurance_fee_op.text = "￥${order!!.insurance_fee} x ${order!!.days} = "
        basic_insurance_fee.text = (Integer.parseInt(order!!.insurance_fee) * Integer.parseInt(order!!.days)).toString()
        totalFee += Integer.parseInt(basic_insurance_fee.text.toString())
        basic_insurance_fee.text = "￥${basic_insurance_fee.text.toString()}"

        // Only an is_deductible value of exactly 1 shows the deductible row and adds its fee to
        // the total.
        deductible_fee_area.setVisibility(if (Integer.parseInt(order!!.is_deductible) == 1) View.VISIBLE else View.GONE)
        deductible_fee_divider.setVisibility(if (Integer.parseInt(order!!.is_deductible) == 1) View.VISIBLE else View.GONE)
        if (Integer.parseInt(order!!.is_deductible) == 1) {
            deductible_fee_op.text = "￥${order!!.deductible_fee} x ${order!!.days} = "
            deductible_fee.text = (Integer.parseInt(order!!.deductible_fee) * Integer.parseInt(order!!.days)).toString()
            totalFee += Integer.parseInt(deductible_fee.text.toString())
            deductible_fee.text = "￥${deductible_fee.text.toString()}"
        }
        total_fee.text = totalFee.toString()
        text_cancel_order.visibility = if (order!!.isShowCancel()) View.VISIBLE else View.INVISIBLE
        text_cancel_order.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                object : BaseAlertDialog(this@OrderDetailActivity, R.string.confirm_cancel_order) {
                    /**
                     * The left button confirms the cancellation; the right button only runs the
                     * dialog's default handling.
                     */
                    override fun onLeftClicked(data: Any?) {
                        super.onLeftClicked(data)
                        cancelOrder()
                    }

                    override fun onRightClicked() {
                        super.onRightClicked()
                    }
                }.show(null)
            }
        })
        text_pay_order.visibility = if (!order!!.isShowPay()) View.INVISIBLE else View.VISIBLE
        text_pay_order.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The amount handed to PayActivity is the order's own total_fee, not the locally
                // summed totalFee.
                startActivityForResult(PayActivity.createIntent(this@OrderDetailActivity, order!!.id, getString(R.string.tuyue_rental), order!!.total_fee, PayActivity.TYPE_RENTAL), PayActivity.PAY_REQUEST_CODE);
            }

        })

        // When neither action applies, the whole button bar is removed instead of leaving two
        // invisible buttons.
        if (!order!!.isShowPay() && !order!!.isShowCancel()) {
            op_area.visibility = View.GONE
        }
    }

    fun cancelOrder() {
        TuYueAPI.Factory.postJSONString(UrlUtils.apiOrderCancel, mapOf("id" to order!!.id), object : TuYueAPI.TuYueCallBack {
            override fun success(obj: JSONObject?, arr: JSONArray?, result: String) {
                // On success the page closes. On failure the server message is added to the
                // localized failure text.
                LogUtils.toast(this@OrderDetailActivity,R.string.cancel_success)
                finish()
            }

            override fun failed(code: Int, msg: String) {
                LogUtils.toast(this@OrderDetailActivity,getString(R.string.cancel_failed)+msg)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // getDatas runs again only for a RESULT_OK reply to the pay request; any other result
        // leaves the page unchanged.
        if (requestCode == PayActivity.PAY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getDatas()
        }
    }
}

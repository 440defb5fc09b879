/*
 * Shows the per-day fee totals for a rental order that arrives in the launching intent, lets the
 * user switch the deductible waiver and the invoice form on or off, and then passes the order on
 * to ConfirmOrderActivity. The single RentalOrderReq instance is shared state: initDatas loads it,
 * the waiver switch writes hasDeductibleFee into it, and onClick forwards that same object.
 */
package com.tellavel.tutu.rentcar.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.model.RentalOrderReq
import com.tellavel.tutu.rentcar.ui.view.SlideButton
import com.tellavel.tutu.rentcar.utils.TextViewUtils

class ChooseServiceActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Extra key that createIntent writes and initDatas reads back with getParcelableExtra.
         */
        val PARAM_ORDER = "order"

        /**
         * 返回intent
         *
         * @param order
         */
        fun createIntent(ctx: Context, order: RentalOrderReq): Intent {
            val intent = Intent(ctx, ChooseServiceActivity::class.java)
            intent.putExtra(PARAM_ORDER, order)
            return intent
        }
    }

    /**
     * Assigned only in initDatas; the fee texts, the waiver listener and onClick all read or
     * change this one object.
     */
    lateinit var order : RentalOrderReq

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_service)
        initTitle()
        // Must run before initEvent, which reads the lateinit order.
        initDatas()
        initEvent()
    }

    private fun initDatas() {
        // Precondition: the activity must be started with createIntent, because a missing extra
        // makes this cast fail.
        order = intent.getParcelableExtra<Parcelable>(PARAM_ORDER) as RentalOrderReq
    }

    /**
     * Each fee line reads "￥fee x days = total"; for example insurance_fee 50 and duringDay 3 give
     * "￥50 x 3 = 150".
     */
    private fun initEvent() {
        (findViewById<Button>(R.id.bottom_btn)).setOnClickListener(this)
        //设置三者费用显示
        var text = StringBuilder()
                .append("￥").append(order.car.insurance_fee).append(" x ").append(order.duringDay).append(" = ")
                .append("${order.car.insurance_fee.toInt() * order.duringDay.toInt()}")
                .toString()
        (findViewById<TextView>(R.id.basic_insurance_fee)).setText(text)
        // Colours the span from the "=" to the end of the text, so in the example only "= 150"
        // turns purple.
        TextViewUtils.setSpecialColorInPos((findViewById<TextView>(R.id.basic_insurance_fee)), text.lastIndexOf("="), text.length,R.color.call_car_now_purple)
        text = StringBuilder()
                .append("￥").append(order.car.deductible_fee).append(" x ").append(order.duringDay).append(" = ")
                .append("${order.car.deductible_fee.toInt() * order.duringDay.toInt()}")
                .toString()
        (findViewById<TextView>(R.id.deductible_fee)).setText(text)
        // Same colouring as above, applied to the deductible line.
        TextViewUtils.setSpecialColorInPos((findViewById<TextView>(R.id.deductible_fee)), text.lastIndexOf("="), text.length,R.color.call_car_now_purple)
        //是否免赔按钮
        order.hasDeductibleFee = (findViewById<SlideButton>(R.id.sb_need_mian_pei)).ischeck
        (findViewById<SlideButton>(R.id.sb_need_mian_pei)).setOnCheckListenner(object :SlideButton.OnCheckListenner{
            // Keeps the order's flag in step with every later toggle.
            override fun ischeck(ischeck: Boolean) {
                      order.hasDeductibleFee = ischeck
            }
        })
        //是否开发票按钮
        (findViewById<SlideButton>(R.id.sb_need_invoice)).setOnCheckListenner(object :SlideButton.OnCheckListenner{
            // This switch only shows or hides the invoice input area; nothing is written into the
            // order.
            override fun ischeck(ischeck: Boolean) {
                (findViewById<LinearLayout>(R.id.invoice_input_area)).setVisibility(if(ischeck)View.VISIBLE else View.INVISIBLE);
            }
        })
    }

    private fun initTitle() {
        enableBack()
        setTitleMid(R.string.choose_service)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bottom_btn -> {
                // Hands on the same order, which by now includes the waiver choice.
                startActivity(ConfirmOrderActivity.createIntent(this,order))
            }
        }
    }
}

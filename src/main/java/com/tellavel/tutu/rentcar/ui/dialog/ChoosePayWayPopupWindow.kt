/*
 * A full-width popup, shown centred at the bottom, where the user picks one of four payment
 * methods. A caller passes a ChooseResultListener to show, which stores it and opens the window.
 * Tapping a row area checks that row's radio button, reports the method's integer code from TYPE
 * to the listener, and dismisses the popup. setNotShowItem hides a row using the same codes.
 */
package com.tellavel.tutu.rentcar.ui.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import com.tellavel.tutu.rentcar.R

class ChoosePayWayPopupWindow(
        var rootView: View,
        var ctx: Context, vararg param: Any) : BasePopupWindow(rootView, ctx,param) {

    lateinit var rbWeChatPay: RadioButton
    lateinit var rbAliPay: RadioButton
    lateinit var rbUnionPay: RadioButton
    lateinit var rbAccountPay: RadioButton

    lateinit var viewWeChat: View
    lateinit var viewAlipay: View
    lateinit var viewUnionPay: View
    lateinit var viewAccountPay: View


    /**
     * These codes reach onSelected and setNotShowItem. Account balance is 2 and union pay is 3, so
     * the codes do not follow the order of the radio fields above.
     */
    object TYPE {
        val TYPE_WECHAT = 0
        val TYPE_ALIPAY = 1
        val TYPE_ACCOUNT = 2
        val TYPE_UNION = 3
    }

    override fun getLayoutID() = R.layout.popup_pay_way
    override fun getWitdh() = ViewGroup.LayoutParams.MATCH_PARENT
    /**
     * The whole row area takes the click, not only its radio button. The `!!` throws if the base
     * class passes a null view.
     */
    override fun initViews(v: View?, vararg params: Any) {
        rbWeChatPay = v!!.findViewById(R.id.rb_wechat_pay) as RadioButton
        rbAliPay = v.findViewById(R.id.rb_alipay) as RadioButton
        rbUnionPay = v.findViewById(R.id.rb_union_pay) as RadioButton
        rbAccountPay = v.findViewById(R.id.rb_account_pay) as RadioButton

        viewWeChat = v.findViewById(R.id.wechat_area)
        viewAlipay = v.findViewById(R.id.alipay_area)
        viewUnionPay = v.findViewById(R.id.union_area)
        viewAccountPay = v.findViewById(R.id.account_balance_area)

        // The listener is called with `?.`, so a tap before any show call still checks the button
        // and dismisses, but reports nothing.
        viewWeChat.setOnClickListener {
            rbWeChatPay.isChecked = true
            mChooseResultListener?.onSelected(TYPE.TYPE_WECHAT)
            this.dismiss()
        }
        viewAlipay.setOnClickListener {
            rbAliPay.isChecked = true
            mChooseResultListener?.onSelected(TYPE.TYPE_ALIPAY)
            this.dismiss()
        }
        viewUnionPay.setOnClickListener {
            rbUnionPay.isChecked = true
            mChooseResultListener?.onSelected(TYPE.TYPE_UNION)
            this.dismiss()
        }
        viewAccountPay.setOnClickListener {
            rbAccountPay.isChecked = true
            mChooseResultListener?.onSelected(TYPE.TYPE_ACCOUNT)
            this.dismiss()
        }

    }

    /**
     * Each call replaces the listener stored by an earlier call.
     */
    fun show(listener: ChooseResultListener) {
        this.mChooseResultListener = listener
        showInCenterAndBottom()
    }

    /**
     * 隐藏显示的支付方式
     */
     fun setNotShowItem(index: Int) {
        // Call only after initViews, since the views are lateinit. Codes other than these four
        // change nothing.
        if (index == TYPE.TYPE_WECHAT)
            viewWeChat.visibility = View.GONE
        else if (index == TYPE.TYPE_ALIPAY)
            viewAlipay.visibility = View.GONE
        else if (index == TYPE.TYPE_ACCOUNT)
            viewAccountPay.visibility = View.GONE
        else if (index == TYPE.TYPE_UNION)
            viewUnionPay.visibility = View.GONE

    }

}

/*
 * Charges a fuel card from inside a fragment: the user picks a preset amount or types one, picks
 * Alipay or WeChat Pay, and taps to pay. The tap first posts the fee and card id to the
 * fuel-charge endpoint, whose "result" field becomes the order id. charge then starts the chosen
 * SDK payment, and done receives its outcome. The preset buttons and the typed field clear each
 * other, so only one source of the amount is active.
 */
package com.tellavel.tutu.rentcar.ui.fragment.oil

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import cn.beecloud.BCPay
import cn.beecloud.async.BCCallback
import cn.beecloud.async.BCResult
import cn.beecloud.entity.BCPayResult

import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.ui.dialog.BasePopupWindow
import com.tellavel.tutu.rentcar.ui.dialog.ChoosePayWayPopupWindow
import com.tellavel.tutu.rentcar.ui.fragment.BaseFragment
import com.tellavel.tutu.rentcar.utils.ProgressUtil
import com.tellavel.tutu.rentcar.utils.TextViewUtils

import kotlinx.android.synthetic.main.fragment_gasoline_pay.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * Serves as its own BCCallback, so every payment request started in charge reports back to done.
 */
class GasolinePayFragment : BaseFragment(),BCCallback{
    companion object {
        val CARD_ID = ""
        /**
         * The card id goes into the arguments under CARD_ID, and initDatas reads it back under
         * that same key.
         */
        fun newInstance(cardID: String): GasolinePayFragment {
            val fragment = GasolinePayFragment()
            val bundle = Bundle()
            bundle.putString(CARD_ID,cardID)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun done(result: BCResult?) {
        if (result != null) {
            var bcPayResult = result as BCPayResult
            // The UI changes are posted to the root view so they run on the main thread whichever
            // thread delivers the callback.
            mRootView.post {
                when (bcPayResult.result) {
                    "SUCCESS" -> {
                        toast(R.string.charge_succeed)
                        edt_charge_price.text.clear()
                        // After a success the form resets to its first preset amount.
                        charge_btn_1.isChecked = true
                    }
                    "FAIL" -> toast(R.string.charge_failed)
                    "CANCEL" -> toast(R.string.charge_failed)
                    else -> toast(R.string.charge_failed)
                }
            }
            ProgressUtil.hide()
        }
    }

    lateinit var cardID: String

    override fun initDatas() {
        cardID = params.getString(CARD_ID)
        fuelIdText.text = cardID
    }

    override fun setContentView(): Int = R.layout.fragment_gasoline_pay

    /**
     * Set by the amount field's watcher: true while the field is empty, false once it holds text.
     */
    var hasChecked = true

    var popupWindow: ChoosePayWayPopupWindow? = null
    /**
     * Stays 0 until a payment way is picked in the popup; then it holds that type.
     */
    var payType:Int = 0

    override fun initViews() {
        view_pay_way_area.setOnClickListener {
            // The popup is built on the first tap and reused afterwards.
            if(popupWindow == null)
                popupWindow = ChoosePayWayPopupWindow(mRootView,activity!!)
            popupWindow!!.show(object:BasePopupWindow.ChooseResultListener{
                override fun onSelected(params: Array<Any>) {
                    if (params[0] as Int == ChoosePayWayPopupWindow.TYPE.TYPE_ALIPAY) {
                        text_charge_pay_way.text = getString(R.string.alipay)
                        TextViewUtils.setAroundPic(text_charge_pay_way,
                                TextViewUtils.Position.Left,
                                R.mipmap.alipay,
                                R.dimen.icon_nano,
                                R.dimen.dip10)
                    } else if (params[0] as Int == ChoosePayWayPopupWindow.TYPE.TYPE_WECHAT) {
                        text_charge_pay_way.text = getString(R.string.wechat_pay)
                        TextViewUtils.setAroundPic(text_charge_pay_way,
                                TextViewUtils.Position.Left,
                                R.mipmap.wechat,
                                R.dimen.icon_nano,
                                R.dimen.dip10)
                    }
                    // Stored even when the type matches neither branch above, and then charge
                    // starts no payment.
                    payType = params[0] as Int
                }
            })
        }

        edt_charge_price.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable) {
                if (s.length > 0) {
                    hasChecked = false
                    // Typing an amount unchecks every preset, so the typed value is the one used.
                    radio_group.clearCheck()
                } else
                    hasChecked = true
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        text_charge_action.setOnClickListener {
            val check = radio_group.checkedRadioButtonId
            // A checked id above 0 means a preset is chosen, and its tag string is the fee;
            // otherwise the typed text is used.
            val fee = if (check > 0) {
                radio_group.findViewById<View>(check).tag as String
            } else {
                edt_charge_price.text.toString()
            }
            // An empty or non-whole amount has no whole-yuan payment, so no order is made for it.
            if (fee.toIntOrNull() == null) {
                toast(R.string.charge_failed)
                return@setOnClickListener
            }

            TuYueAPI.postJSONString(UrlUtils.apiFuelCharge,
                    mapOf("fee" to fee,"fuel_card" to cardID)
            ,object :TuYueAPI.TuYueCallBack{
                override fun success(t: JSONObject?, array: JSONArray?, result: String) {
                    // A missing or empty "result" means no order was created, so the charge is
                    // reported as failed.
                    var payID = t?.optString("result", "")
                    if(!TextUtils.isEmpty(payID)){
                        ProgressUtil.show(activity,R.string.loading)
                        // fee has already passed toIntOrNull, so toInt cannot throw here.
                        charge (payID!!,fee.toInt())
                    }else
                        toast (R.string.charge_failed)
                }

                override fun failed(code: Int, msg: String) {
                    toast(msg)
                }

            })


        }

        // Choosing a preset empties the typed field, and its watcher then sets hasChecked back to
        // true.
        radio_group.addChangeListener(View.OnClickListener {
            edt_charge_price.text.clear()
        })

    }

    /**
     * Only starts a payment when payType is Alipay or WeChat; any other value starts nothing.
     */
    fun charge(orderID:String,fee:Int){
        if(payType == ChoosePayWayPopupWindow.TYPE.TYPE_ALIPAY){
            // The whole fee is multiplied by 100 before it is sent, so a fee of 50 goes out as
            // 5000. The order id is both the bill number and an optional field.
            BCPay.getInstance(activity)
                    .reqAliPaymentAsync("加油卡充值"
                            , fee * 100, orderID, mapOf("type" to "98", "order_id" to orderID), this)
        }else if(payType == ChoosePayWayPopupWindow.TYPE.TYPE_WECHAT){
            BCPay.getInstance(activity)
                    .reqWXPaymentAsync("加油卡充值"
                            , fee * 100, orderID, mapOf("order_id" to orderID, "type" to "98"), this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

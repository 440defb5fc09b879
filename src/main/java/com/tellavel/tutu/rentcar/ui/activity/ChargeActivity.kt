/*
 * Lets the user top up an account balance by choosing a preset amount from a radio group or typing
 * one, picking Alipay, WeChat or UnionPay, and sending the amount to the server, which answers
 * with an order id for the payment. The typed field and the radio group clear each other, so only
 * one amount source is active when the charge button is pressed. Alipay and WeChat payments go
 * through BCPay with this activity as callback, and its done posts a message whose handler reloads
 * the user and refreshes the balance text. UnionPay opens a page whose address the server returns,
 * and onActivityResult hides the progress and reloads the balance. payType starts at 0 and changes
 * only when the pay-way popup reports a choice.
 */
package com.tellavel.tutu.rentcar.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import cn.beecloud.BCPay
import cn.beecloud.async.BCCallback
import cn.beecloud.async.BCResult
import cn.beecloud.entity.BCPayResult

import com.tellavel.tutu.rentcar.APP
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.IResultListener
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.data.model.user.TYUser
import com.tellavel.tutu.rentcar.ui.dialog.ChoosePayWayPopupWindow
import com.tellavel.tutu.rentcar.ui.view.MultiRowsRadioGroup
import com.tellavel.tutu.rentcar.ui.view.PubWebView
import com.tellavel.tutu.rentcar.utils.ProgressUtil
import com.tellavel.tutu.rentcar.utils.TextViewUtils
import com.tellavel.tutu.rentcar.utils.WXUtils
import com.tellavel.tutu.rentcar.utils.math.MathUtils

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class ChargeActivity : BaseActivity(), BCCallback {

    companion object {
        var REQUEST_CODE = 10
            private set
        /**
         * The amount is stored under the "data" extra, which initViews reads, passes through
         * MathUtils.quZheng and puts into the edit box.
         */
        fun createIntent(ctx: Context, money: String): Intent {
            val i = Intent(ctx, ChargeActivity::class.java)
            i.putExtra("data", money)
            return i
        }
    }

    /**true while no custom amount has been typed into the edit box*/
    var hasChecked = true

    /**
     * Message code that done posts and that handleMessage checks before reloading the user.
     */
    val CODE_UDATE_USER = 10
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may touch views.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == CODE_UDATE_USER) {
                TYUser.loadFromNet(object : IResultListener {
                    override fun done(result: Array<out Any>) {
                        val user = result[0] as TYUser
                        user.save()
                        findViewById<TextView>(R.id.text_charge_price).text =
                                String.format(getString(R.string.user_account), user.account)
                    }

                    override fun error(msg: String) {

                    }
                })
            }
        }
    }

    /**
     * A null result does nothing at all, not even hiding the progress. Toasts and view changes are
     * wrapped in runOnUiThread, while the progress hide and the reload message are sent directly
     * from here.
     */
    override fun done(result: BCResult?) {
        if (result != null) {
            val bcPayResult = result as BCPayResult
            runOnUiThread({
                when (bcPayResult.result) {
                    "SUCCESS" -> {
                        toast(R.string.charge_succeed)
                        // Only SUCCESS resets the form: the typed amount is cleared and the radio
                        // button with view id 1 is checked again. FAIL, CANCEL and every other
                        // value show the same failure toast.
                        findViewById<EditText>(R.id.edt_charge_price).text.clear()
                        (findViewById<MultiRowsRadioGroup>(R.id.radio_group).findViewById(1) as RadioButton).isChecked = true
                    }
                    "FAIL" -> {
                        toast(R.string.charge_failed)
                    }
                    "CANCEL" -> {
                        toast(R.string.charge_failed)
                    }
                    else -> {
                        toast(R.string.charge_failed)
                    }
                }
            })

            ProgressUtil.hide()

            //更新用户信息
            val msg = Message.obtain()
            msg.what = CODE_UDATE_USER
            handler.sendMessage(msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge)
        // WeChat payments need this setup with the app id before reqWXPaymentAsync is called in
        // charge.
        BCPay.initWechatPay(this, WXUtils.APP_ID)
        initViews()
    }

    private fun initViews() {
        enableBack()
        // Errors are ignored, so the balance text keeps its layout value if loading fails.
        TYUser.loadFromNet(object : IResultListener {
            override fun done(result: Array<out Any>) {
                val user = result[0] as TYUser
                user.save()
                findViewById<TextView>(R.id.text_charge_price).text = String.format(getString(R.string.user_account), user.account)
            }

            override fun error(msg: String) {

            }
        })
        findViewById<RelativeLayout>(R.id.view_pay_way_area).setOnClickListener { it ->
            if (popupWindow == null) {
                // Created once on first tap and reused afterwards. The account option is hidden in
                // this popup.
                popupWindow = ChoosePayWayPopupWindow(window.decorView, this)
                popupWindow!!.setNotShowItem(ChoosePayWayPopupWindow.TYPE.TYPE_ACCOUNT)
            }
            popupWindow!!.show { data ->
                if (data[0] as Int == ChoosePayWayPopupWindow.TYPE.TYPE_ALIPAY) {
                    findViewById<TextView>(R.id.text_charge_pay_way).text = getString(R.string.alipay)
                    TextViewUtils.setAroundPic(findViewById<TextView>(R.id.text_charge_pay_way), TextViewUtils.Position.Left, R.mipmap.alipay, R.dimen.icon_nano, R.dimen.dip10)
                } else if (data[0] as Int == ChoosePayWayPopupWindow.TYPE.TYPE_WECHAT) {
                    findViewById<TextView>(R.id.text_charge_pay_way).text = getString(R.string.wechat_pay)
                    TextViewUtils.setAroundPic(findViewById<TextView>(R.id.text_charge_pay_way), TextViewUtils.Position.Left, R.mipmap.wechat, R.dimen.icon_nano, R.dimen.dip10)
                } else if (data[0] as Int == ChoosePayWayPopupWindow.TYPE.TYPE_UNION) {
                    findViewById<TextView>(R.id.text_charge_pay_way).text = getString(R.string.union_pay)
                    TextViewUtils.setAroundPic(findViewById<TextView>(R.id.text_charge_pay_way), TextViewUtils.Position.Left, R.mipmap.unionpay, R.dimen.icon_nano, R.dimen.dip10)
                }
                // Stored whatever integer the popup returns, even when none of the three branches
                // matched and the label stayed unchanged.
                payType = data[0] as Int
            }
        }
        findViewById<EditText>(R.id.edt_charge_price).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // A non-empty amount clears the preset selection. Emptying the box does not restore
            // any selection; it only sets hasChecked back to true.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    hasChecked = false
                    findViewById<MultiRowsRadioGroup>(R.id.radio_group).clearCheck()
                } else {
                    hasChecked = true
                }
            }
        })
        findViewById<TextView>(R.id.text_charge_action).setOnClickListener { it ->
            val checkID = findViewById<MultiRowsRadioGroup>(R.id.radio_group).checkedRadioButtonId
            val fee: String
            // An id not above zero counts as no preset, and the typed text is used, which may be
            // empty. A preset's amount comes from its view tag.
            if (checkID > 0) {
                fee = findViewById<MultiRowsRadioGroup>(R.id.radio_group).findViewById<View>(checkID).tag as String
            } else {
                fee = findViewById<EditText>(R.id.edt_charge_price).text.toString()
            }
            TuYueAPI.Factory.postJSONString(UrlUtils.apiCharge, mapOf(Pair("fee", fee)), object : TuYueAPI.TuYueCallBack {
                override fun success(t: JSONObject?, a: JSONArray?, result: String) {
                    val orderID = t?.optString("result", "")
                    if (TextUtils.isEmpty(orderID)) {
                        toast(R.string.charge_failed)
                    } else {
                        ProgressUtil.show(this@ChargeActivity, R.string.loading)
                        // The fee must parse as a whole number here. The order id comes from the
                        // "result" field, and an empty or missing field shows the failure toast
                        // instead of paying.
                        charge(orderID!!, fee.toInt())
                    }
                }

                override fun failed(code: Int, msg: String) {
                    APP.instance.showToast(msg)
                }
            })
        }
        // Picking a preset clears the typed amount, which keeps the two sources from both holding
        // a value.
        findViewById<MultiRowsRadioGroup>(R.id.radio_group).addChangeListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                findViewById<EditText>(R.id.edt_charge_price).text.clear()
            }
        })

        // setText triggers afterTextChanged, so a non-empty prefilled amount also clears any
        // preset selection.
        var preEdtMoney = intent.getStringExtra("data")
        if (preEdtMoney != null) {
            preEdtMoney = MathUtils.quZheng(preEdtMoney)
            findViewById<EditText>(R.id.edt_charge_price).setText(preEdtMoney)
        }
    }

    var popupWindow: ChoosePayWayPopupWindow? = null
    var payType = 0
    /**
     * Dispatches on payType. Alipay and WeChat report back through done, while UnionPay goes
     * through a server call and a web page.
     */
    fun charge(orderID: String, fee: Int) {
        if (payType == ChoosePayWayPopupWindow.TYPE.TYPE_ALIPAY) {
            // The amount is multiplied by 100 for BCPay, e.g. a fee of 50 is sent as 5000. The
            // order id is passed both as the bill number and inside the extra map with type "99".
            BCPay.getInstance(this).reqAliPaymentAsync("途悦充值", fee * 100, orderID, mapOf(Pair("order_id", orderID), Pair("type", "99")), this)
        } else if (payType == ChoosePayWayPopupWindow.TYPE.TYPE_WECHAT) {
            BCPay.getInstance(this).reqWXPaymentAsync("途悦充值", fee * 100, orderID, mapOf(Pair("order_id", orderID), Pair("type", "99")), this)
        } else if (payType == ChoosePayWayPopupWindow.TYPE.TYPE_UNION) {
            // UnionPay skips BCPay. The server receives the order id and returns the payment page
            // address.
            val params = HashMap<String, String>()
            params.put("order_id", orderID)
            params.put("type", "99")
            TuYueAPI.Factory.postJSONString(UrlUtils.guangDaBankUninPay, params, object : TuYueAPI.TuYueCallBack {
                override fun success(t: JSONObject?, a: JSONArray?, result: String) {
                    var strUrlPath = ""
                    if (t != null) {
                        try {
                            // A missing "result" throws, which is caught and printed, so no page
                            // opens. A null object likewise does nothing, and no toast is shown in
                            // either case.
                            strUrlPath = t.getString("result")
                            val intent = Intent(APP.instance.context, PubWebView::class.java)
                            intent.putExtra("param_url", strUrlPath)
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun failed(code: Int, msg: String) {
                    // Any failure code shows the generic network error rather than the server's
                    // message.
                    APP.instance.showToast(APP.instance.getString(R.string.net_error))
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hides the progress shown before paying, since the UnionPay path never reaches done, then
        // refreshes the balance the same way initViews does.
        ProgressUtil.hide()
        TYUser.loadFromNet(object : IResultListener {
            override fun done(result: Array<out Any>) {
                val user = result[0] as TYUser
                user.save()
                findViewById<TextView>(R.id.text_charge_price).text = String.format(getString(R.string.user_account), user.account)
            }

            override fun error(msg: String) {

            }
        })
    }

    override fun onDestroy() {
        // Hidden before the activity goes away so a payment still in progress does not leave its
        // indicator behind.
        ProgressUtil.hide()
        super.onDestroy()
    }
}

/*
 * Payment screen that reads an order's number, name, amount and type from its launching intent and
 * shows the name and amount. The user picks a payment way in a popup, and the pay button then
 * sends the order to BeeCloud for Alipay or WeChat, or posts it to the server for balance or
 * UnionPay payment. BeeCloud answers through done(), which turns the result string into an
 * activity result and closes the screen. createIntent builds the intent with the four extras that
 * init reads, and init must run after setContentView because it looks up views.
 */
package com.tellavel.tutu.rentcar.ui.activity.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.RelativeLayout
import android.widget.TextView
import cn.beecloud.BCPay
import cn.beecloud.async.BCCallback
import cn.beecloud.async.BCResult
import cn.beecloud.entity.BCPayResult
import com.tellavel.tutu.rentcar.APP
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity
import com.tellavel.tutu.rentcar.ui.activity.ChargeActivity
import com.tellavel.tutu.rentcar.ui.dialog.BasePopupWindow
import com.tellavel.tutu.rentcar.ui.dialog.ChoosePayWayPopupWindow
import com.tellavel.tutu.rentcar.ui.view.PubWebView
import com.tellavel.tutu.rentcar.utils.ProgressUtil
import com.tellavel.tutu.rentcar.utils.TextViewUtils
import com.tellavel.tutu.rentcar.utils.WXUtils
import org.jetbrains.anko.find
import org.json.JSONArray
import org.json.JSONObject

/**
 * Description: 支付页面
 */
class PayActivity : BaseActivity(), BCCallback {
    /**
     * BeeCloud callback for Alipay and WeChat requests, whose result is cast to BCPayResult. A
     * null result is ignored, so the screen stays open. All handling is posted through
     * runOnUiThread so the views and finish run on the main thread whatever thread delivers the
     * result.
     */
    override fun done(result: BCResult?) {
        if (null != result) {
            val payResult = result as BCPayResult

            runOnUiThread {
                when (payResult.result) {
                    "SUCCESS" -> {
                        toast(R.string.charge_succeed)
                        // Success returns no data intent, so the caller only sees RESULT_OK.
                        setResult(Activity.RESULT_OK)
                    }
                    "FAIL" -> {
                        // The reason is added to this activity's own launching intent, which is
                        // then handed back as result data, so the caller reads it under
                        // RESULT_REASON.
                        intent.putExtra(RESULT_REASON, getString(R.string.result_failed) + payResult.errMsg)
                        setResult(Activity.RESULT_CANCELED, intent)
                    }
                    "CANCEL" -> {
                        intent.putExtra(RESULT_REASON, getString(R.string.result_user_cancel))
                        setResult(Activity.RESULT_CANCELED, intent)
                    }
                    else -> {
                        Log.v("tuyue-pay", "failed")
                        intent.putExtra(RESULT_REASON, "UFO error")
                        setResult(Activity.RESULT_CANCELED, intent)
                    }
                }
                // Every branch ends the screen, so any BeeCloud answer returns control to the
                // caller.
                finish()
            }
        }
    }

    var mOrderNo = ""
    var mOrderName = ""
    var mOrderAccount = ""
    var mOrderType = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        // WeChat support must be set up before the pay button can issue a WeChat request.
        BCPay.initWechatPay(this, WXUtils.APP_ID)//微信支付初始化,

        init()
    }

    var popupWindow: ChoosePayWayPopupWindow? = null
    var payType = 0
    private fun init() {
        enableBack()


        // Each field is a non-null String, so Kotlin checks the extra for null here and a missing
        // extra throws as the screen opens. Callers should use createIntent, which supplies all
        // four.
        mOrderNo = intent.getStringExtra(PARAM_NO)
        mOrderName = intent.getStringExtra(PARAM_NAME)
        mOrderAccount = intent.getStringExtra(PARAM_ACCOUNT)
        mOrderType = intent.getStringExtra(PARAM_TYPE)


        find<TextView>(R.id.tv_order_type).text = mOrderName
        find<TextView>(R.id.tv_pay_money).text = mOrderAccount

        find<RelativeLayout>(R.id.view_pay_way_area).setOnClickListener {
            // The popup is built on the first tap and reused for every later tap.
            if (null == popupWindow) {
                popupWindow = ChoosePayWayPopupWindow(window.decorView, this, arrayOf<Any>())
            }

            popupWindow!!.show(object : BasePopupWindow.ChooseResultListener {
                override fun onSelected(vararg params: Any) {
                    // The first parameter is the chosen position, compared with the popup's TYPE
                    // constants to pick the label and left icon of the pay-way text.
                    val position: Int = params[0] as Int
                    if (position == ChoosePayWayPopupWindow.TYPE.TYPE_ALIPAY) {//支付宝支付
                        find<TextView>(R.id.text_charge_pay_way).text = getString(R.string.alipay)
                        TextViewUtils.setAroundPic(find<TextView>(R.id.text_charge_pay_way), TextViewUtils.Position.Left, R.mipmap.alipay, R.dimen.icon_nano, R.dimen.dip10)
                    } else if (position == ChoosePayWayPopupWindow.TYPE.TYPE_WECHAT) {//微信支付
                        find<TextView>(R.id.text_charge_pay_way).text = getString(R.string.wechat_pay)
                        TextViewUtils.setAroundPic(find<TextView>(R.id.text_charge_pay_way), TextViewUtils.Position.Left, R.mipmap.wechat, R.dimen.icon_nano, R.dimen.dip10)
                    } else if (position == ChoosePayWayPopupWindow.TYPE.TYPE_ACCOUNT) {//帐户支付
                        find<TextView>(R.id.text_charge_pay_way).text = getString(R.string.account_balance)
                        TextViewUtils.setAroundPic(find<TextView>(R.id.text_charge_pay_way), TextViewUtils.Position.Left, R.mipmap.id_card_num, R.dimen.icon_nano, R.dimen.dip10)
                    } else if (position == ChoosePayWayPopupWindow.TYPE.TYPE_UNION) {//银联支付
                        find<TextView>(R.id.text_charge_pay_way).text = getString(R.string.union_pay)
                        TextViewUtils.setAroundPic(find<TextView>(R.id.text_charge_pay_way), TextViewUtils.Position.Left, R.mipmap.unionpay, R.dimen.icon_nano, R.dimen.dip10)
                    }
                    // Stored even when no branch matched; the pay button reads it to choose the
                    // payment path.
                    payType = params[0] as Int
                }

            })
        }

        find<TextView>(R.id.text_charge_action).setOnClickListener {
            // The progress dialog opens before the request is sent.
            ProgressUtil.show(this, R.string.loading)
            if (payType == ChoosePayWayPopupWindow.TYPE.TYPE_ALIPAY) {
                // The amount string is parsed as a whole number and multiplied by 100 before it is
                // sent, so "25" becomes 2500. A decimal such as "25.5" makes toInt throw. The map
                // carries order_id and type along with the request.
                BCPay.getInstance(this).reqAliPaymentAsync(mOrderName, mOrderAccount.toInt() * 100, mOrderNo, mapOf(Pair("order_id", mOrderNo), Pair("type", mOrderType)), this)
            } else if (payType == ChoosePayWayPopupWindow.TYPE.TYPE_WECHAT) {//微信支付
                BCPay.getInstance(this).reqWXPaymentAsync(mOrderName, mOrderAccount.toInt() * 100, mOrderNo, mapOf(Pair("order_id", mOrderNo), Pair("type", mOrderType)), this)
            } else if (payType == ChoosePayWayPopupWindow.TYPE.TYPE_ACCOUNT) {//帐户支付
                // Balance payment posts only the order id and type, since the server holds the
                // amount.
                val params = HashMap<String, String>()
                params["order_id"] = mOrderNo
                params["type"] = mOrderType
                TuYueAPI.Factory.postJSONString(UrlUtils.accountBalancePay, params, object : TuYueAPI.TuYueCallBack {
                    override fun success(t: JSONObject?, a: JSONArray?, result: String) {
                        APP.instance.showToast(APP.instance.getString(R.string.success_pay))
                        // Returns RESULT_OK with no data and closes, as a BeeCloud success does.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun failed(code: Int, msg: String) {
                        // Code 518 opens ChargeActivity so the user can top up. The server message
                        // is shown as a toast for every failure, and this screen stays open.
                        if (code == 518) {//进入充值界面
                            startActivity(Intent(APP.instance.context, ChargeActivity::class.java))
                        }
                        APP.instance.showToast(msg)
                    }

                })
                ProgressUtil.hide()
            } else if (payType == ChoosePayWayPopupWindow.TYPE.TYPE_UNION) {//银联支付
                val params = HashMap<String, String>()
                params["order_id"] = mOrderNo
                params["type"] = mOrderType
                TuYueAPI.Factory.postJSONString(UrlUtils.guangDaBankUninPay, params, object : TuYueAPI.TuYueCallBack {
                    override fun success(t: JSONObject?, a: JSONArray?, result: String) {
                        // The JSON "result" string is opened as a URL in PubWebView under
                        // "param_url". If the key is missing, getString throws, and the exception
                        // is caught and printed. This screen sets no result and stays open behind
                        // the web view.
                        if (t != null) {
                            try {
                                val url = t.getString("result")
                                val intent = Intent(APP.instance.context, PubWebView::class.java)
                                intent.putExtra("param_url", url)
                                startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun failed(code: Int, msg: String) {
                        // The failure code and message are dropped, and a generic network-error
                        // toast is shown instead.
                        APP.instance.showToast(APP.instance.getString(R.string.net_error))
                    }
                })
            }
        }
    }

    companion object {
        /**
         * Request code for callers that start this screen for a result.
         */
        val PAY_REQUEST_CODE = 10
        val PARAM_NO = "order_no"
        val PARAM_NAME = "order_name"
        val PARAM_ACCOUNT = "order_account"
        val PARAM_TYPE = "order_type"
        /**
         * Extra key under which failure and cancel reasons are returned.
         */
        val RESULT_REASON = "result_reason"

        /**
         * Order-type value that can be passed as orderType.
         */
        val TYPE_RENTAL = "2"

        /**
         * Builds the launching intent with the four extras that init requires, using the same keys
         * that init reads.
         */
        fun createIntent(ctx: Context, orderNO: String, orderName: String, orderAccount: String, orderType: String): Intent {
            val intent = Intent(ctx, PayActivity::class.java)
            intent.putExtra(PARAM_NO, orderNO)
            intent.putExtra(PARAM_NAME, orderName)
            intent.putExtra(PARAM_ACCOUNT, orderAccount)
            intent.putExtra(PARAM_TYPE, orderType)
            return intent
        }
    }

}

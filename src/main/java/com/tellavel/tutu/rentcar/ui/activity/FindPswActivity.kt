/*
 * Lets a user reset a forgotten password by phone. Tapping the code label requests an SMS code and
 * starts a 60-second countdown; the submit button posts the phone, new password and code. The
 * countdown works by mHandler re-posting MSG_START_REFRESH_SMS_TIME to handleCallBack once a
 * second, and mTimeRemain and isSMSCodeEnable are shared between it and the click listener. The
 * code response sets the rule that submit later checks through isVertifyed.
 */
package com.tellavel.tutu.rentcar.ui.activity

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import com.lidroid.xutils.cache.MD5FileNameGenerator
import com.tellavel.tutu.rentcar.APP
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.utils.UtilTool
import com.tellavel.tutu.rentcar.utils.WeakHandler
import kotlinx.android.synthetic.main.activity_register.*
import org.json.JSONArray
import org.json.JSONObject

class FindPswActivity : BaseActivity() {

    /**********************************消息handler******************************************/

    val MSG_START_REFRESH_SMS_TIME = 1
    /**
     * Created in initDatas, which onCreate runs before initListener, so the listeners never reach
     * it uninitialised.
     */
    lateinit var mHandler: WeakHandler
    var isSMSCodeEnable = true  //短信发送计时置位
    /**
     * Seconds left on the countdown; reset to 60 on each accepted request and decremented once per
     * tick.
     */
    var mTimeRemain = 60
    var vertifyCode = -1

    /**
     * One countdown tick. After a click sets 60, the label shows 60, 59 and so on down to 01,
     * zero-padded below 10. The tick that finds 0 re-enables sending, drops queued ticks and
     * restores the send label, about 60 seconds after the click.
     */
    var handleCallBack = Handler.Callback {
        if (mTimeRemain > 0) {
            isSMSCodeEnable = false
        } else {
            isSMSCodeEnable = true
        }

        if (isSMSCodeEnable) {
            mHandler.removeMessages(MSG_START_REFRESH_SMS_TIME)
            text_sms_code.text = getString(R.string.send_phone_code)
        } else {
            // Queues the next tick one second ahead, so the chain continues only while time
            // remains.
            mHandler.sendEmptyMessageDelayed(MSG_START_REFRESH_SMS_TIME, 1000)
            if (mTimeRemain < 10) {
                text_sms_code.text = "0" + mTimeRemain.toString()
            } else {
                text_sms_code.text = mTimeRemain.toString()
            }

            mTimeRemain--
        }
        true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        initViews()
        initDatas()
        initListener()
    }

    private fun initViews() {
        enableBack()
        setTitleMid(R.string.forget_act)
        edt_reg_name.visibility = View.GONE
    }

    private fun initDatas() {
        mHandler = WeakHandler(handleCallBack)
    }

    private fun initListener() {
        text_sms_code.setOnClickListener {
            // Requires exactly 11 characters. A shorter number gets an invalid-phone toast, and a
            // tap during the countdown gets a toast that the code was already sent.
            if (isSMSCodeEnable && edt_reg_phone.text.length == 11) {
                mTimeRemain = 60
                mHandler.sendEmptyMessage(MSG_START_REFRESH_SMS_TIME)
                getPhoneCode()
            } else if (edt_reg_phone.text.length < 11) {
                APP.instance.showToast(UtilTool.getStrValue(R.string.need_input_invalidate_phone))
            } else if (!isSMSCodeEnable) {
                APP.instance.showToast("验证码已发送，请稍后")
            }
        }

        register.setOnClickListener {
            // All four fields must be non-empty; otherwise a fill-in-the-information toast is
            // shown.
            if (!TextUtils.isEmpty(edt_reg_phone.text)
                    && !TextUtils.isEmpty(edt_reg_phone_code.text)
                    && !TextUtils.isEmpty(edt_reg_psw.text)
                    && !TextUtils.isEmpty(edt_reg_psw_re.text)) {

                // Only the first failure is reported: a password under 6 characters, then a
                // mismatch between the two entries.
                if (edt_reg_psw.text.length < 6) {
                    APP.instance.showToast(UtilTool.getStrValue(R.string.psw_length_6))
                } else if (edt_reg_psw.text.toString() != (edt_reg_psw_re.text.toString())) {
                    APP.instance.showToast(UtilTool.getStrValue(R.string.psw_dif))
                } else if (edt_reg_phone_code.isVertifyed()
                        && edt_reg_psw.isVertifyed()
                        && edt_reg_psw_re.isVertifyed()
                        && edt_reg_psw_re.text.toString() == edt_reg_psw.text.toString()) {

                    // Reached only when the code field and both password fields pass isVertifyed;
                    // otherwise the tap does nothing. The password is sent as new_pwd after
                    // MD5FileNameGenerator.generate.
                    val params = mapOf(
                            Pair("phone", edt_reg_phone.text.toString()),
                            Pair("new_pwd", MD5FileNameGenerator().generate(edt_reg_psw.text.toString())),
                            Pair("code", edt_reg_phone_code.text.toString()))

                    TuYueAPI.postJSONString(UrlUtils.modifyUserLoginPwdForForget, params, object : TuYueAPI.TuYueCallBack {

                        override fun success(response: JSONObject?, a: JSONArray?, result: String) {
                            toast(R.string.psw_reset_success)
                            finish()
                        }

                        override fun failed(code: Int, msg: String) {
                            // Only code -1 may show the server message, falling back to the
                            // network-error text when it is empty; other codes show the
                            // network-error text.
                            if (code == -1) {
                                if (TextUtils.isEmpty(msg)) {
                                    APP.instance.showToast(APP.instance.getString(R.string.net_error))
                                } else {
                                    APP.instance.showToast(msg)
                                }
                            } else {
                                APP.instance.showToast(APP.instance.getString(R.string.net_error))
                            }
                        }
                    })
                }
            } else {
                APP.instance.showToast(UtilTool.getStrValue(R.string.fix_info))
            }
        }
    }

    /************************************网络访问*************************************/

    fun getPhoneCode() {
        val params = mapOf(Pair("phone", edt_reg_phone.text.toString()))

        TuYueAPI.postJSONString(UrlUtils.phoneCodeForFotget, params, object : TuYueAPI.TuYueCallBack {
            override fun success(obj: JSONObject?, jsonArray: JSONArray?, result: String) {
                if (obj != null) {
                    // An int code in the response makes the field require that exact value;
                    // otherwise setVertifyRulesLengthThan(4) applies. A null object shows nothing.
                    vertifyCode = obj.optInt("code", -1)
                    if (vertifyCode != -1) {
                        edt_reg_phone_code.setVertifyRulesEqual(vertifyCode)
                    } else {
                        edt_reg_phone_code.setVertifyRulesLengthThan(4)

                    }
                    APP.instance.showToast("已发送验证码，请稍后")
                }
            }

            override fun failed(code: Int, msg: String) {
                if (!TextUtils.isEmpty(msg)) {
                    APP.instance.showToast(msg)
                } else {
                    APP.instance.showToast(APP.instance.getString(R.string.net_error))
                }
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops a queued tick so the callback stops updating views after destruction.
        mHandler.removeMessages(MSG_START_REFRESH_SMS_TIME)
    }

}

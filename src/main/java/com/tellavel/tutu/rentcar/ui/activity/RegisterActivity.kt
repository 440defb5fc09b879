/*
 * Runs the sign-up screen: tapping the code button with an 11-character phone number starts a
 * sixty-second countdown on that button and posts the number to the send-code URL, and the
 * register button submits name, phone, hashed password and code to the registration URL. The
 * handler callback drives the countdown by re-posting itself every second while mTimeRemain is
 * above zero. getPhoneCode's reply sets the rule that the code field is later checked against.
 * onDestroy removes any pending countdown message.
 */
package com.tellavel.tutu.rentcar.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View

import com.lidroid.xutils.cache.MD5FileNameGenerator
import com.tellavel.tutu.rentcar.APP
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.ui.view.PubWebView
import com.tellavel.tutu.rentcar.utils.UtilTool
import com.tellavel.tutu.rentcar.utils.WeakHandler
import kotlinx.android.synthetic.main.activity_register.*

import org.json.JSONArray
import org.json.JSONObject

class RegisterActivity : BaseActivity(){
    /**
     * Starts true and is set only by the callback; a tap on the code button starts a request only
     * while this holds.
     */
    var isSMSCodeEnable = true
    val MSG_START_REFRESH_SMS_TIME = 1
    /**
     * Seconds left before another code may be requested; reset to 60 on each accepted tap and
     * lowered by one on each callback run.
     */
    var mTimeRemain = 60
    /**
     * Assigned in initDatas from onCreate, so nothing may use it before onCreate runs.
     */
    lateinit var mHandler:WeakHandler
    /**
     * Code taken from the send-code reply, or -1 when the reply carried none.
     */
    var vertifyCode: Int = -1

    // Counts down the SMS resend timer once per second
    var handleCallBack: Handler.Callback = object : Handler.Callback{
        override fun handleMessage(msg: Message): Boolean {
            // Example: at mTimeRemain 60 the button shows "60" and the next tick is due in one
            // second; after sixty such runs mTimeRemain reaches 0, the flag flips back and the
            // send label returns.
            if (mTimeRemain > 0)
                isSMSCodeEnable = false
            else
                isSMSCodeEnable = true

            if (isSMSCodeEnable){
                // Drops any queued tick so the countdown stops once it has reached zero.
                mHandler.removeMessages(MSG_START_REFRESH_SMS_TIME)
                text_sms_code
                        .text = getString(R.string.send_phone_code)
            }else{

                mHandler.sendEmptyMessageDelayed(MSG_START_REFRESH_SMS_TIME, 1000)
                // Pads single digits, so 9 shows as "09" and the label keeps two characters.
                if (mTimeRemain < 10)
                    text_sms_code
                            .text = "0" + mTimeRemain.toString()
                else
                    text_sms_code
                            .text = mTimeRemain.toString()
                // Lowered after display, so the label shows the value from before this tick.
                mTimeRemain--
            }
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        initDatas()
        initViews()
    }

    private fun initDatas(){
        mHandler = WeakHandler(handleCallBack)
    }

    private fun initViews(){
        enableBack()
        text_sms_code.setOnClickListener(
                object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // An 11-character phone is the only length accepted; any other length, or
                        // a tap during a countdown, only shows a toast.
                        if (isSMSCodeEnable && edt_reg_phone.text.length == 11){
                            mTimeRemain = 60
                            // The first tick is queued at once rather than after one second.
                            mHandler.sendEmptyMessage(MSG_START_REFRESH_SMS_TIME)
                            getPhoneCode()
                        }else{
                            APP.instance.showToast(UtilTool.getStrValue(R.string.need_input_invalidate_phone))
                        }
                    }

                })

        tv_user_privicy.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(APP.instance.context , PubWebView::class.java)
                // The privacy page address is passed under the "param_url" key.
                intent.putExtra("param_url", UrlUtils.userPrivacyPolicy)
                startActivity(intent)
            }
        })

        register.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Checks run in order: policy box, all five fields filled, password of at least 6
                // characters, both passwords equal, then each field's own rules; each of the first
                // four shows its own toast when it fails.
                if (!cb_privicy_confirm.isChecked){
                    APP.instance.showToast(UtilTool.getStrValue(R.string.read_and_agree_policy))
                }else if(!TextUtils.isEmpty(edt_reg_name.text)
                        && !TextUtils.isEmpty(edt_reg_phone.text)
                        && !TextUtils.isEmpty(edt_reg_phone_code.text)
                        && !TextUtils.isEmpty(edt_reg_psw.text)
                        && !TextUtils.isEmpty(edt_reg_psw_re.text)){
                    if (edt_reg_psw.text.length < 6){
                        APP.instance.showToast(UtilTool.getStrValue(R.string.psw_length_6))
                    }else if (!edt_reg_psw.text.toString().equals(edt_reg_psw_re.text.toString())){
                        APP.instance.showToast(UtilTool.getStrValue(R.string.psw_dif))
                    }else if (edt_reg_name.isVertifyed()
                            && edt_reg_phone_code.isVertifyed()
                            && edt_reg_psw.isVertifyed()
                            && edt_reg_psw_re.isVertifyed()
                            && edt_reg_psw_re.text.toString() == edt_reg_psw.text.toString()){

                        // The password is sent as md5.generate's output rather than as the typed
                        // text.
                        var md5 = MD5FileNameGenerator()
                        var params = mapOf(
                                Pair("username", edt_reg_name.text.toString()),
                                Pair("phone" , edt_reg_phone.text.toString()),
                                Pair("password", md5.generate(edt_reg_psw.text.toString())),
                                Pair("code" , edt_reg_phone_code.text.toString())
                        )
                        TuYueAPI.postJSONString(UrlUtils.regUrl, params, object:TuYueAPI.TuYueCallBack{
                            override fun success(maps: JSONObject?, array: JSONArray?, result: String) {
                                toast(R.string.register_success)
                                // Closes this screen once the server accepts the registration.
                                finish()
                            }

                            override fun failed(errorNo: Int, strMsg: String) {
                                // Only errorNo -1 shows the server's message, and only when it is
                                // not empty; every other error number shows the generic network
                                // error.
                                if (errorNo == -1){
                                    if (TextUtils.isEmpty(strMsg)){
                                        APP.instance.showToast(APP.instance.getString(R.string.net_error))
                                    }else{
                                        APP.instance.showToast(strMsg)
                                    }

                                }else{
                                    APP.instance.showToast(APP.instance.getString(R.string.net_error))
                                }
                            }

                        })
                    }

                }else{
                    APP.instance.showToast(UtilTool.getStrValue(R.string.fix_info))
                }
            }

        })
    }

    fun getPhoneCode(){
        var params = mapOf(Pair("phone", edt_reg_phone.text.toString()))
        TuYueAPI.postJSONString(UrlUtils.sendPhoneCodeUrl,
                params, object : TuYueAPI.TuYueCallBack{
            override fun success(maps: JSONObject?, array: JSONArray?, result: String) {
                if (maps != null){
                    // A missing or non-numeric "code" field yields -1.
                    vertifyCode = maps.optInt("code" , -1)
                    if (vertifyCode != -1) {
                        // With a returned code the field gets the equality rule for it; without
                        // one it gets the length rule with 4.
                        edt_reg_phone_code.setVertifyRulesEqual(vertifyCode)
                    }else{
                        edt_reg_phone_code.setVertifyRulesLengthThan(4)
                    }
                    // This toast shows only when the reply held a JSON object; a null maps shows
                    // nothing.
                    APP.instance.showToast("已发送验证码，请稍后")
                }
            }

            override fun failed(errorNo: Int, strMsg: String) {
                // Unlike the registration callback, any error number shows the server message when
                // it is not empty.
                if (!TextUtils.isEmpty(strMsg)){
                    APP.instance.showToast(strMsg)
                }else{
                    APP.instance.showToast(APP.instance.getString(R.string.net_error))
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes a queued tick so the callback does not update the code button after the screen
        // is gone.
        mHandler.removeMessages(MSG_START_REFRESH_SMS_TIME)
    }
}

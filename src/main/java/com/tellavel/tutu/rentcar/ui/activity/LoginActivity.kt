/*
 * Signs a user in either with phone and password or with a WeChat authorization code, sending both
 * as GET requests to the same token URL with a different grant_type. The login button calls
 * login(null) for the password path, while onNewIntent calls login with a code delivered in the
 * wx_code extra. Every callback hides the progress dialog that login shows first. A response whose
 * code is 0 is parsed into a TYToken, saved, reported to MobclickAgent and JGUtils, and then
 * MainActivity replaces this screen. The other links open registration, password recovery, or
 * MainActivity without signing in.
 */
package com.tellavel.tutu.rentcar.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.lidroid.xutils.cache.MD5FileNameGenerator
import com.tellavel.tutu.rentcar.APP
import com.tellavel.tutu.rentcar.MainActivity
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.data.model.user.TYToken
import com.tellavel.tutu.rentcar.utils.CommonUtils
import com.tellavel.tutu.rentcar.utils.JGUtils
import com.tellavel.tutu.rentcar.utils.LogUtils
import com.tellavel.tutu.rentcar.utils.ProgressUtil
import com.tellavel.tutu.rentcar.utils.ShareData
import com.tellavel.tutu.rentcar.utils.UtilTool
import com.umeng.analytics.MobclickAgent
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject

class LoginActivity: BaseActivity(){

    /**
     * Holds the extra key that onNewIntent reads the WeChat code from; whatever starts this
     * activity with a code must use the same key.
     */
    object CONSTANTS{
        val WX_CODE = "wx_code"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initViews()
    }

    /**
     * Runs when an intent reaches an already existing instance of this activity; a non-empty
     * wx_code extra starts the WeChat login, while a missing or empty extra is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        var code = intent?.getStringExtra(CONSTANTS.WX_CODE)
        if (!TextUtils.isEmpty(code)){
            login(code)
        }
    }

    private fun initViews() {
        findViewById<TextView>(R.id.text_login_register)
                .setOnClickListener {
                    startActivity(Intent(this@LoginActivity,RegisterActivity::class.java))
                }
        findViewById<TextView>(R.id.text_find_psw)
                .setOnClickListener {
                    startActivity(Intent(this@LoginActivity,FindPswActivity::class.java))
                }
        // Lets the user reach the main screen without any token; finish() removes the login screen
        // from the back stack.
        findViewById<TextView>(R.id.text_login_direct_login)
                .setOnClickListener {
                    startActivity(Intent(this@LoginActivity,MainActivity::class.java))
                    finish()
        }

        // If either field is empty, a toast is shown and no request is sent; otherwise null is
        // passed, so login takes the password path.
        findViewById<TextView>(R.id.login).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_login_phone).text.toString())
                    || TextUtils.isEmpty(findViewById<EditText>(R.id.edt_login_password).text.toString())) {
                APP.instance.showToast(UtilTool.getStrValue(R.string.input_psw_account))
            } else if (findViewById<EditText>(R.id.edt_login_phone).length()>0&& findViewById<EditText>(R.id.edt_login_password).length()>0) {
                login(null)
            }
        }

    }

    /**
     * A null code selects the password grant, reading both fields at call time; any other value is
     * sent as the WeChat code. The call returns at once, and the outcome arrives later in the
     * callbacks.
     */
    fun login(code: String?) {
        ProgressUtil.show(this, R.string.loading)
        if(null == code){

            OkHttpUtils.get()
                    .url(UrlUtils.tokenUrl)
                    .addParams("grant_type", "password")
                    .addParams("phone", findViewById<EditText>(R.id.edt_login_phone).text.toString())
                    .addParams("password", MD5FileNameGenerator().generate(findViewById<EditText>(R.id.edt_login_password).text.toString()))
                    .build()
                    .execute(object : StringCallback() {
                        override fun onError(call: Call?, e: Exception?) {
                            Log.v("tuyue-net", "onError")
                            ProgressUtil.hide()
                            // Only an error that carries an exception shows the network-error
                            // toast; the dialog is hidden either way.
                            if (e != null) {
                                APP.instance.showToast(APP.instance.getString(R.string.net_error))
                            }
                        }

                        override fun onResponse(response: String?) {
                            ProgressUtil.hide()
                            if (response != null) {
                                // A body that is not JSON becomes an empty object, so msg is empty
                                // and code falls back to -1, and nothing more happens. For example
                                // {"code":0,"msg":"ok","data":{...}} shows "ok" and then reaches
                                // the success branch.
                                val jsonObj = try {
                                    JSONObject(response)
                                } catch (e: JSONException) {
                                    JSONObject()
                                }
                                val msg = jsonObj.optString("msg", "")
                                // The server message is shown for success and failure alike,
                                // before the code is checked.
                                if (!TextUtils.isEmpty(msg)) {
                                    APP.instance.showToast(msg)
                                }
                                Log.v("tuyue-net", "code=" + jsonObj.optInt("code", -1))
                                if (jsonObj.optInt("code", -1) == 0) {
                                    // Stores the phone and the same generated password value, read
                                    // again from the fields when the response arrives rather than
                                    // when the request was sent.
                                    ShareData.setShareStringData("phone", findViewById<EditText>(R.id.edt_login_phone).text.toString())
                                    ShareData.setShareStringData("password", MD5FileNameGenerator().generate(findViewById<EditText>(R.id.edt_login_password).text.toString()))

                                    // The data object is turned back into a string so Gson can map
                                    // it onto TYToken, and the token is saved before MainActivity
                                    // is started.
                                    val tyToken: TYToken = GsonBuilder().create().fromJson(jsonObj.optJSONObject("data").toString(), TYToken::class.java)
                                    tyToken.save()
                                    // The user id becomes the analytics sign-in and is passed to
                                    // JGUtils.setAliasAndTag with null as the second argument.
                                    MobclickAgent.onProfileSignIn(tyToken.user_id)
                                    JGUtils.setAliasAndTag(tyToken.user_id,null)

                                    startActivity(Intent(this@LoginActivity,MainActivity::class.java))
                                    finish()

                                }
                            }
                        }
                    })
        }else{

            OkHttpUtils.get()
                    .url(UrlUtils.tokenUrl)
                    .addParams("grant_type", "weixin")
                    .addParams("code", code)
                    .build()
                    .execute(object : StringCallback() {
                        // Unlike the password path, a failed WeChat request only hides the dialog
                        // and shows no toast.
                        override fun onError(call: Call?, e: Exception?) {
                            Log.v("tuyue-net", "onError")
                            ProgressUtil.hide()
                        }

                        override fun onResponse(response: String?) {
                            ProgressUtil.hide()
                            if (response != null) {
                                val jsonObj = try {
                                    JSONObject(response)
                                } catch (e: JSONException) {
                                    JSONObject()
                                }
                                val msg = jsonObj.optString("msg", "")
                                if (!TextUtils.isEmpty(msg)) {
                                    APP.instance.showToast(msg)
                                }
                                Log.v("tuyue-net", "code=" + jsonObj.optInt("code", -1))
                                // Only code 0 counts as success; the toast below formats the token
                                // from data into the login_success string.
                                if (jsonObj.optInt("code", -1) == 0) {
                                    // 微信登录成功,用获取到的Token 作为登录信息
                                    LogUtils.toast(APP.instance, String.format(CommonUtils.getString(R.string.login_success), jsonObj.optJSONObject("data").optString("token")))
                                    val tyToken: TYToken = GsonBuilder().create().fromJson(jsonObj.optJSONObject("data").toString(), TYToken::class.java)
                                    tyToken.save()
                                    // Unlike the password path, nothing is written to ShareData,
                                    // and the analytics sign-in is tagged with the provider name
                                    // WX.
                                    MobclickAgent.onProfileSignIn("WX", tyToken.user_id)
                                    JGUtils.setAliasAndTag(tyToken.user_id,null)
                                    startActivity(Intent(this@LoginActivity,MainActivity::class.java))
                                    finish()
                                }
                            }
                        }
                    })
        }
    }
}

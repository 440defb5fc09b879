/*
 * Sends JSON POST requests to the server and turns each reply into one call on a TuYueCallBack:
 * either failed with a code and message, or success with the data field as an object, an array or
 * a string. postJSONString shows a loading dialog, serializes the parameters with Gson, and runs
 * the request through a JSONCallBack whose parseNetworkResponse hands onResponse a parsed object.
 * When the server answers with TOKEN_TIMEOUT_TO_REFRESH, the built request and that same callback
 * go to refreshToken. refreshToken saves fresh tokens and executes the request again, so the
 * retry's reply comes back through the same onResponse.
 */
package com.tellavel.tutu.rentcar.data.api

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.google.gson.GsonBuilder
import com.tellavel.tutu.rentcar.APP
import com.tellavel.tutu.rentcar.R
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.data.model.user.TYToken
import com.tellavel.tutu.rentcar.utils.ErrorCode
import com.tellavel.tutu.rentcar.utils.LogUtils
import com.tellavel.tutu.rentcar.utils.ProgressUtil
import com.tellavel.tutu.rentcar.utils.ScreenManager
import com.tellavel.tutu.rentcar.utils.ShareData
import com.tellavel.tutu.rentcar.utils.UtilTool
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback
import com.zhy.http.okhttp.callback.StringCallback
import com.zhy.http.okhttp.request.RequestCall
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TuYueAPI {

    companion object Factory {

        /**
         * Shows the loading dialog by default; use the four-argument form with false to skip it.
         */
        fun postJSONString(url: String, params: Map<String, String>?, callback: TuYueCallBack) {
            postJSONString(url, params, callback, true)
        }

        fun postJSONString(url: String, params: Map<String, String>?, callback: TuYueCallBack, isShowProgress: Boolean) {
            // An empty url fails at once with code -1 and sends nothing; UrlUtils.getAPIUrl
            // returns an empty string when no token is stored, so token calls made before login
            // end here.
            if (TextUtils.isEmpty(url)) {
                callback.failed(-1, "UFO error")
            } else {

                // Captured once and reused by the callbacks for logging and for re-showing the
                // dialog on token refresh; with no current activity there is no dialog and no
                // error log.
                val act: Activity? = ScreenManager.getScreenManager().currentActivity()
                if (act != null && isShowProgress) {
                    ProgressUtil.show(act, R.string.loading)
                }
                // A null map sends an empty body; otherwise Gson writes it as a flat JSON object,
                // e.g. mapOf("id" to "5") becomes {"id":"5"}.
                val content =
                    if (params == null) { "" } else {
                        val gson = GsonBuilder().create()
                        gson.toJson(params)
                    }
                // Kept so refreshToken can execute the same request again once new tokens are
                // saved.
                val req = OkHttpUtils.postString()
                        .url(url)
                        .mediaType(MediaType.parse("application/json"))
                        .content(content)
                        .build()

                val innerCallback = object : JSONCallBack() {
                    // Transport errors and failed refreshes both land here; the caller gets -1
                    // with the exception message, or "UFO error" when there is none.
                    override fun onError(call: Call?, e: Exception?) {
                        ProgressUtil.hide()
                        if (e != null && e.message != null) {
                            if (act != null) LogUtils.logv(act.javaClass.toString(), e.message!!)
                            callback.failed(-1, e.message!!)
                        } else {
                            if (act != null) LogUtils.logv(act.javaClass.toString(), "UFO error")
                            callback.failed(-1, "UFO error")
                        }
                    }

                    // A null response neither hides the dialog nor calls the caller back.
                    override fun onResponse(response: JSONObject?) {
                        if (response != null) {
                            ProgressUtil.hide()
                            LogUtils.logv("TuYueNet", response.toString())
                            // A missing code reads as -1 and fails. A body that was not JSON
                            // arrives as an empty object, so it fails with -1 and an empty msg.
                            val code = response.optInt("code", -1)
                            // The dialog is shown again for the refresh round trip and hidden by
                            // refreshToken's callbacks.
                            if (code == ErrorCode.TOKEN_TIMEOUT_TO_REFRESH) {
                                if (act != null) {
                                    ProgressUtil.show(act, R.string.loading)
                                    LogUtils.toast(act, R.string.user_token_out_date)
                                }
                                TuYueAPI.refreshToken(req, this)
                            } else if (code != 0) {
                                callback.failed(response.optInt("code", -1), response.optString("msg"))
                            } else {
                                // data is tried as an object, then an array, then a string:
                                // {"code":0,"data":[1,2]} gives success(null, [1,2], ""),
                                // {"code":0,"data":"ok"} gives success(null, null, "ok"), and no
                                // data gives an empty result.
                                val jsonObj = try {
                                    response.getJSONObject("data")
                                } catch (e: Exception) {
                                    null
                                }
                                if (jsonObj != null) {
                                    callback.success(jsonObj, null, "")
                                } else {
                                    val jsonArray = try {
                                        response.getJSONArray("data")
                                    } catch (e: Exception) {
                                        null
                                    }
                                    if (jsonArray != null) {
                                        callback.success(null, jsonArray, "")
                                    } else {
                                        val result = response.optString("data")
                                        callback.success(null, null, result)
                                    }
                                }
                            }

                        }
                    }
                }

                req.connTimeOut(3000).execute(innerCallback)

            }
        }

        /**
         * The !! throws before any request if TYToken.load() returns null, so a stored token is
         * required.
         */
        fun refreshToken(req: RequestCall, innerCallback: JSONCallBack) {
            val token = TYToken.load()
            OkHttpUtils.get()
                    .url(UrlUtils.tokenUrl)
                    .addParams("grant_type", "refresh_token")
                    .addParams("refresh_token", token!!.refresh_token)
                    .build()
                    .execute(object : StringCallback() {
                        override fun onError(call: Call?, e: Exception?) {
                            Log.v("tuyue-net", "onError")
                            ProgressUtil.hide()
                            innerCallback.onError(call, e)
                        }

                        override fun onResponse(response: String?) {
                            ProgressUtil.hide()
                            response?.let {
                                // Text that is not JSON becomes an empty object, whose code -1
                                // fails the original call with an empty message.
                                val jsonObj = try {
                                    JSONObject(it)
                                } catch (e: JSONException) {
                                    JSONObject()
                                }
                                val code = jsonObj.optInt("code", -1)
                                // the response carries the new tokens, so only the code is logged
                                Log.v("tuyue-net", "refresh token code: " + code)
                                // The new tokens are saved before the original request runs again,
                                // so the retry's reply reaches innerCallback.onResponse.
                                if (code == 0) {
                                    APP.instance.showToast(UtilTool.getStrValue(R.string.login_success))
                                    val gson = GsonBuilder().create()
                                    val tyToken = gson.fromJson(jsonObj.optJSONObject("data").toString(), TYToken::class.java)
                                    tyToken.save()
                                    req.connTimeOut(3000).execute(innerCallback)
                                } else if (code == ErrorCode.TOKEN_TIMEOUT_TO_GET_NEW) {
                                    APP.instance.showToast(UtilTool.getStrValue(R.string.user_token_out_date_login_plese))
                                    ShareData.setShareStringData("token", "")
                                    TYToken.load()
                                }
                                // Any other answer fails the original call, as a network error would.
                                if (code != 0) innerCallback.onError(null, Exception(jsonObj.optString("msg")))
                            }
                        }
                    })
        }

    }

    /**
     * failed carries the server code and msg, or -1 for local and transport errors.
     */
    interface TuYueCallBack {
        fun failed(code: Int, msg: String)

        /**
         * At most one of obj and jsonArray is non-null; when both are null, result holds data as a
         * string, possibly empty.
         */
        fun success(obj: JSONObject?, jsonArray: JSONArray?, result: String)
    }


    abstract class JSONCallBack : Callback<JSONObject>() {

        /**
         * The body is read once, logged and parsed; anything that is not a JSON object yields an
         * empty JSONObject instead of an error.
         */
        override fun parseNetworkResponse(response: Response): JSONObject? {
            val result = response.body().string()
            Log.v("tuyue-net", result)
            return try {
                JSONObject(result)
            } catch (e: JSONException) {
                JSONObject()
            }
        }
    }
}

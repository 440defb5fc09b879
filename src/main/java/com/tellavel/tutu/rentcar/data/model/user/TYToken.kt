/*
 * Persists the login token as a JSON string under the key "token" and reads it back. save writes
 * the whole object through Gson. load parses the stored text; if it is not a JSON object, load
 * sends the user to LoginActivity and returns null, so callers treat null as signed out.
 */
package com.tellavel.tutu.rentcar.data.model.user

import android.content.Intent
import com.google.gson.GsonBuilder
import com.tellavel.tutu.rentcar.MainActivity
import com.tellavel.tutu.rentcar.ui.activity.LoginActivity
import com.tellavel.tutu.rentcar.utils.ScreenManager
import com.tellavel.tutu.rentcar.utils.ShareData
import org.json.JSONException
import org.json.JSONObject

/**
 * 用户 token数据
 */
class TYToken {
    /* 用户token */
     var token:String = ""
    /* Token过期时间 */
    var expires_in:String = ""
    /* 刷新token */
    var refresh_token:String = ""
    var refresh_token_expires_in:String = ""
    var user_id:String = ""


    fun save(){

        val gson = GsonBuilder().create()
        val json = gson.toJson(this)
        ShareData.setShareStringData("token",json)
    }
    companion object {

        /* 获取用户token*/
        fun load(): TYToken ?{

            // 获取token存储数据
            var json = ShareData.getShareStringData("token")

            // JSONObject only checks that the text is a JSON object; its result is discarded, and
            // Gson does the mapping.
            try{
                // 检测数据是否能够转换为jsonObject
                JSONObject(json)

                // 创建gson对象
                var gson = GsonBuilder().create()

                return gson.fromJson(json,TYToken::class.java)

            }catch (e:JSONException){

                var activity = ScreenManager.getScreenManager().currentActivity()

                if (activity != null) {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                }


                // Finishes the current screen unless it is MainActivity or LoginActivity, compared
                // by simple class name, so those two stay open beneath the login screen.
                if (activity != null &&
                        (activity.javaClass.simpleName != MainActivity::class.java.simpleName)&&
                        (activity.javaClass.simpleName != LoginActivity::class.java.simpleName)) {

                    activity.finish()
                }
                return null
            }
        }
    }
}

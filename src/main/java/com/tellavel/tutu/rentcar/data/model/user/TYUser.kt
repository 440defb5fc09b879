/*
 * Caches the signed-in user profile as JSON under the key "user" and refreshes it from the
 * user-info API. load returns the cached copy when it parses. Otherwise, if login is required and
 * a token exists, load posts to UrlUtils.apiUserInfo, returns null at once, and delivers the saved
 * result later through the callback. loadFromNet skips the cache, while deleteLocalUserInfo and
 * isAnonymous clear and test the stored token.
 */
package com.tellavel.tutu.rentcar.data.model.user

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tellavel.tutu.rentcar.data.api.IResultListener
import com.tellavel.tutu.rentcar.data.api.TuYueAPI
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils
import com.tellavel.tutu.rentcar.utils.ShareData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 用户信息类
 */
class TYUser(
    /* 用户Id */
    var id: String = "",
    /* 头像 */
    var avatar: String = "",
    /* 用户名 */
    var username:String = "",
    /* 密码 */
    var password:String = "",
    /* 手机号 */
    var phone:String = "",
    /* 性别 */
    var sex:String = "",
    /* 第三方id */
    var openid:String = "",
    var account:String = "",
    /* 用户类型 */
    var user_type:String = "",
    /* 创建时间 */
    var create_date:String = "",
    /* 更新时间 */
    var status_date:String = ""
) {


    /**
     * 保存用户对象
     */
    fun save(){
        val gson = GsonBuilder().create()
        val json = gson.toJson(this)
        ShareData.setShareStringData("user",json)
    }


    companion object {
        /** 查询用户信息
         * mustLogin 是否必须登录
         */
        fun load(mustLogin: Boolean,callback: IResultListener?):TYUser?{

            var json = ShareData.getShareStringData("user")

            try {
                // Throws JSONException when the cached text is not a JSON object, which moves
                // control to the fallback branch below.
                JSONObject(json)
                var gson = GsonBuilder().create()

                var obj = gson.fromJson(json,TYUser::class.java)
                // The callback fires synchronously before the return, so a caller can receive the
                // same user both ways.
                if (callback != null)callback.done(obj)
                return obj

            }catch (e:JSONException){
                if (mustLogin){
                    // TYToken.load itself opens LoginActivity when no valid token is stored, so
                    // this branch can navigate away from the current screen.
                    var token = TYToken.load()
                    if(token != null){
                        if (callback != null){
                            // The request is sent only when a callback exists to receive the
                            // result; either way this call returns null.
                            TuYueAPI.Factory.postJSONString(
                                UrlUtils.apiUserInfo,
                                null,
                                object : TuYueAPI.TuYueCallBack {
                                    override fun success(
                                        t: JSONObject?,
                                        a: JSONArray?,
                                        result: String
                                    ) {

                                        val gson = Gson()
                                        // The response is saved at once, so the next load call
                                        // finds it in the cache.
                                        var obj: TYUser = gson.fromJson(t.toString(), TYUser::class.java)
                                        obj.save()
                                        callback.done(obj)
                                    }

                                    override fun failed(code: Int, msg: String) {
                                        callback.error(msg)

                                    }

                                }
                            )

                        }
                    }
                    // A missing token reports an error with a blank message; a present token with
                    // no callback reports nothing.
                    if (token == null && callback != null)callback.error("")
                    return null

                }else{
                    // When login is optional, a missing cache is reported as an error rather than
                    // fetched.
                    if (callback != null)callback.error("")
                    return null
                }
            }
        }

        /** 从网络加载用户信息 */
        fun loadFromNet(callback: IResultListener){

            // Unlike load, this ignores any cached user and asks the server whenever a token is
            // stored.
            var token = TYToken.load()
            if (token != null){
                TuYueAPI.Factory.postJSONString(UrlUtils.apiUserInfo, null, object : TuYueAPI.TuYueCallBack {

                    override fun success(t: JSONObject?, a: JSONArray?, result: String) {

                        var gson = Gson()
                        var obj: TYUser = gson.fromJson(t.toString(),TYUser::class.java)
                        obj.save()
                        callback.done(obj)
                    }

                    override fun failed(code: Int, msg: String) {
                        callback.error(msg)
                    }
                })
            }else{
                if (callback != null)callback.error("")
            }
        }

        /**
         * 从本地删除用户对象
         */
        fun deleteLocalUserInfo(){

            // Overwriting both keys with an empty string makes isAnonymous return true, and later
            // load calls then take their JSONException branches.
            ShareData.setShareStringData("user", "")
            ShareData.setShareStringData("token", "")


            //判断登录用户否
            var json = ShareData.getShareStringData("user")

            try {
                JSONObject(json)
                var gson = GsonBuilder().create()
                var obj = gson.fromJson(json,TYUser::class.java)
            }catch (e:JSONException){
            }
        }

        /**
         * 判断当前用户是否登录
         */
        fun isAnonymous():Boolean{
            // Checks only that some token text is stored; TYToken.load is what checks that it
            // parses.
            var token = ShareData.getShareStringData("token")
            return TextUtils.isEmpty(token)
        }
    }
}

/*
 * Holds the process-wide application object. onCreate stores itself in the companion's instance so
 * other code can reach it through APP.instance or app(), then sets up the utility helpers and
 * analytics settings, and fills mContext only at its end, so the context getter works only after
 * onCreate finishes. attachBaseContext installs MultiDex before onCreate runs. The Baidu map SDK
 * is not set up in onCreate; it starts only when initBaiduSDK is called.
 */
package com.tellavel.tutu.rentcar

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.support.multidex.MultiDex
import android.widget.Toast
import com.baidu.mapapi.SDKInitializer
import com.tellavel.tutu.rentcar.utils.CommonUtils
import com.tellavel.tutu.rentcar.utils.PayUtils
import com.tellavel.tutu.rentcar.utils.ResourcesUtil
import com.tellavel.tutu.rentcar.utils.ShareData
import com.tellavel.tutu.rentcar.utils.WXUtils
import com.umeng.analytics.MobclickAgent
import java.lang.ref.WeakReference

class APP : Application() {

    internal var mContext: Context? = null
    var instanceRef: WeakReference<Activity>? = null

    companion object {
        /**
         * Reading instance before onCreate has assigned it throws
         * UninitializedPropertyAccessException.
         */
        fun app() = instance
        lateinit var instance: APP
    }

    /**
     * 全局的Context
     */
    internal val context: Context
        /**
         * mContext stays null until onCreate completes, and casting null to the non-null Context
         * type throws.
         */
        @Synchronized get() = mContext as Context

    fun showToast(toast: String) {
        // Toast needs a Looper on the posting thread, so the toast is posted to the main one. That
        // lets showToast be called from any thread.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(APP.instance.context, toast, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        CommonUtils.init(resources)
        ResourcesUtil.init(resources)
        ShareData.init(this)
        WXUtils.regToWx(this)
        PayUtils.init()
        //集成Umeng统计
        MobclickAgent.openActivityDurationTrack(false)
        //设置Session间隔
        MobclickAgent.setSessionContinueMillis(3 * 60 * 1000)
        mContext = applicationContext
    }
    fun initBaiduSDK() {
        SDKInitializer.initialize(applicationContext)
    }

    fun isConnected(context: Context): Boolean {
        val conn = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = conn.activeNetworkInfo
        // activeNetworkInfo is null when there is no default network, which yields false.
        return info != null && info.isConnected
    }
    /**
     * Returns null when instanceRef was never set or the activity it pointed to has been garbage
     * collected.
     */
    @Synchronized
    fun getActivity(): Activity? {
        var activity: Activity? = null
        instanceRef?.let {
            activity = it.get()
        }
        return activity
    }
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes in secondary dex files can be loaded by the code
        // onCreate calls.
        MultiDex.install(this)
    }
}

package com.tellavel.tutu.rentcar.utils

import android.content.Context
import android.content.Intent
import com.tellavel.tutu.rentcar.ui.activity.LoginActivity
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory
import java.util.UUID

/**
 * WeChat: the app's registration, the login state check and handing an auth code to login.
 */
object WXUtils {
    /** Placeholder WeChat app id; the real one is issued with the app's WeChat registration. */
    const val APP_ID = "wx0000000000000000"

    private var api: IWXAPI? = null
    private var loginState: String? = null

    /** Creates the WeChat API for the app and registers the app with WeChat. */
    fun regToWx(ctx: Context) {
        val created = WXAPIFactory.createWXAPI(ctx, APP_ID, true)
        created.registerApp(APP_ID)
        api = created
    }

    /** The API made by regToWx, or null before it. */
    fun createWXAPI(): IWXAPI? = api

    /** A random state kept in memory, sent with a login request and checked on its reply. */
    fun getState(): String {
        val state = loginState ?: UUID.randomUUID().toString()
        loginState = state
        return state
    }

    /**
     * Hands a WeChat auth code to LoginActivity, which exchanges it for the app's token (its
     * onNewIntent reads the code).
     */
    fun getAccessToken(ctx: Context, code: String) {
        val intent = Intent(ctx, LoginActivity::class.java)
        intent.putExtra(LoginActivity.CONSTANTS.WX_CODE, code)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        ctx.startActivity(intent)
    }
}

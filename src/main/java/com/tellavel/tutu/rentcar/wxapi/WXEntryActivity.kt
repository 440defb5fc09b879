/*
 * Receives WeChat SDK callbacks. The intent from a new launch and from a reused instance both go
 * to the API object from WXUtils, which calls back onReq or onResp on this activity. For an auth
 * reply, the state is compared with WXUtils.getState, and only a match passes its code to
 * WXUtils.getAccessToken.
 */
package com.tellavel.tutu.rentcar.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tellavel.tutu.rentcar.utils.WXUtils
import com.tencent.mm.sdk.modelbase.BaseReq
import com.tencent.mm.sdk.modelbase.BaseResp
import com.tencent.mm.sdk.modelmsg.SendAuth
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler

class WXEntryActivity : Activity(), IWXAPIEventHandler {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If createWXAPI returns null, the intent is not handled and no callback follows.
        WXUtils.createWXAPI()?.handleIntent(intent,this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Intents sent to an already running instance are handled the same way.
        WXUtils.createWXAPI()?.handleIntent(intent,this)
    }

    override fun onReq(req: BaseReq?) {

    }

    /**
     * Only successful SendAuth replies are acted on; other types and error codes are ignored. Any
     * reply closes this screen.
     */
    override fun onResp(resp: BaseResp?) {
        resp?.let {
            when(it.errCode){
                BaseResp.ErrCode.ERR_OK ->{
                    when(it){
                        is SendAuth.Resp ->{
                            if (it.state == WXUtils.getState()){
                                WXUtils.getAccessToken(this,it.code!!)
                            }
                        }
                    }
                }
            }
        }
        finish()
    }
}

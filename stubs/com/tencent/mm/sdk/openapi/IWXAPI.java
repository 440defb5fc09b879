// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry): the app's link to
// the WeChat app, made by WXAPIFactory.createWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    /** Registers the app id with the WeChat app; false when it is not there. */
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Sends a request (such as a SendAuth.Req) to the WeChat app; false when it is not sent. */
    boolean sendReq(BaseReq req);

    /**
     * Hands the reply that the WeChat app put in the intent's extras (see SendAuth) to the
     * handler's onResp; false, and nothing called, when the intent holds none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

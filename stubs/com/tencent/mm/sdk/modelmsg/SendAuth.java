// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry): the sign-in
// request and the WeChat app's reply. The reply travels in the extras of the intent that opens
// the app's WXEntryActivity: BaseResp.KEY_ERR_CODE (int), Resp.KEY_CODE and Resp.KEY_STATE
// (Strings); IWXAPI.handleIntent reads them back.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {

        public static final String KEY_CODE = "_wxapi_sendauth_resp_code";
        public static final String KEY_STATE = "_wxapi_sendauth_resp_state";

        public String code;
        public String state;

        public Resp() {
        }

        public Resp(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_CODE, code);
            bundle.putString(KEY_STATE, state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString(KEY_CODE);
            state = bundle.getString(KEY_STATE);
        }
    }
}

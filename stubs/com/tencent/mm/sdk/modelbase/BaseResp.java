// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry): a reply from the
// WeChat app. Its error code travels in an intent's extras under KEY_ERR_CODE.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";

    public int errCode;

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_ERR_CODE, errCode);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
    }
}

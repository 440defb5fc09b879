// Stand-in for BeeCloud's BCPay (cn.beecloud, not served by any registry). A billing service is not
// rebuilt: there is no payment channel here, so every Alipay or WeChat Pay request is answered
// unpaid, with BCPayResult "FAIL" and NO_CHANNEL as its reason, on a background thread.
//
// Test switch: nextResult is the answer given to every request. Only test code may set it (to
// BCPayResult.RESULT_SUCCESS or RESULT_CANCEL); nothing in src/main sets it. lastTotalFee holds the
// amount, in fen, of the last request, for tests to read.
package cn.beecloud;

import android.app.Activity;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

import java.util.Map;

public class BCPay {

    public static final String NO_CHANNEL = "no payment channel is available here";

    /** The answer to every request; test code alone may change it. */
    public static volatile String nextResult = BCPayResult.RESULT_FAIL;
    /** The total fee, in fen, of the last request. */
    public static volatile Integer lastTotalFee;

    private static final BCPay INSTANCE = new BCPay();

    public static void initWechatPay(Activity activity, String wechatAppId) {
    }

    public static BCPay getInstance(Activity activity) {
        return INSTANCE;
    }

    public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                   Map<String, String> optional, BCCallback callback) {
        request(billTotalFee, callback);
    }

    public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                  Map<String, String> optional, BCCallback callback) {
        request(billTotalFee, callback);
    }

    private void request(Integer billTotalFee, final BCCallback callback) {
        lastTotalFee = billTotalFee;
        final String result = nextResult;
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.done(new BCPayResult(result,
                        BCPayResult.RESULT_FAIL.equals(result) ? NO_CHANNEL : null));
            }
        }).start();
    }
}

/*
 * Shows toasts through ToastSingle and writes debug logs only while UrlUtils reports that it is
 * not online.
 */
package com.tellavel.tutu.rentcar.utils;

import android.content.Context;
import android.util.Log;

import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;

public class LogUtils {
    public static void toast(Context ctx, String str) {
        ToastSingle.showToast(str,ctx);
    }
    public static void toast(Context ctx, int resId) {
        ToastSingle.showToast(resId,ctx);
    }

    public static void logv(String tag, String str) {
        // Writes at Log.d level and is silent whenever isOnLine returns true.
        if (!(UrlUtils.INSTANCE.isOnLine())){
            Log.d(tag, str);
        }

    }
    public static void logv(String tag, int resId) {
        if (!(UrlUtils.INSTANCE.isOnLine())){
            // The resource id is resolved to its text before logging.
            Log.d(tag,CommonUtils.getString(resId));
        }
    }
}

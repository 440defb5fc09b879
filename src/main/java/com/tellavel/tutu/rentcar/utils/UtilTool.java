package com.tellavel.tutu.rentcar.utils;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.tellavel.tutu.rentcar.APP;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Resource, size and small UI helpers that need no Context of their own: they go through the
 * application (APP.instance), so they also work during object initialisation, e.g. UrlUtils.
 */
public class UtilTool {

    public static String getStrValue(int resId) {
        return APP.instance.getString(resId);
    }

    public static int getColorValue(int colorRes) {
        return ResourcesCompat.getColor(APP.instance.getResources(), colorRes, null);
    }

    public static int getScreenWidth() {
        return APP.instance.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return APP.instance.getResources().getDisplayMetrics().heightPixels;
    }

    public static int px2dip(float px) {
        float density = APP.instance.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    public static int dip2px(double dp) {
        float density = APP.instance.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5);
    }

    /**
     * Shows msg as a short toast.
     */
    public static void alert(String msg, Context ctx) {
        ToastSingle.showToast(msg, ctx);
    }

    /**
     * Inflates a layout with the application context and no parent.
     */
    public static View inflate(int layoutRes) {
        return LayoutInflater.from(APP.instance).inflate(layoutRes, null);
    }

    public static String dateFormat(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}

/*
 * Stores string settings in one private SharedPreferences file; init must run before either
 * accessor, because both use the static sPrefs it sets.
 */
package com.tellavel.tutu.rentcar.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String key/value store in the app's SharedPreferences. A missing key reads as "".
 */
public class ShareData {
    private static final String PREFS_NAME = "share_data";
    private static SharedPreferences sPrefs;

    public static void init(Context ctx) {
        sPrefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setShareStringData(String key, String value) {
        // apply writes to disk in the background, but reads see the new value at once.
        sPrefs.edit().putString(key, value).apply();
    }

    public static String getShareStringData(String key) {
        return sPrefs.getString(key, "");
    }
}

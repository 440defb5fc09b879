package com.tellavel.tutu.rentcar.utils;

import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;

/**
 * String and colour lookups for classes without a Context (models, views); the Resources come
 * from APP.onCreate.
 */
public class ResourcesUtil {
    private static Resources sResources;

    public static void init(Resources res) {
        sResources = res;
    }

    public static String getString(int resId) {
        return sResources.getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return sResources.getString(resId, formatArgs);
    }

    public static int getColor(int colorRes) {
        return ResourcesCompat.getColor(sResources, colorRes, null);
    }
}

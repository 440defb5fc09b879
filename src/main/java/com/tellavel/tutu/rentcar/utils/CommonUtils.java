package com.tellavel.tutu.rentcar.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.TypedValue;

/**
 * Resource helpers on the Resources handed in by APP.onCreate, plus phone and ID-card number
 * checks.
 */
public class CommonUtils {
    private static Resources sResources;

    /** Weights of the first 17 digits of an 18-char ID number (ISO 7064 MOD 11-2). */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** Check character for each weighted sum modulo 11. */
    private static final String ID_CHECK_CHARS = "10X98765432";

    public static void init(Resources res) {
        sResources = res;
    }

    public static Resources getResource() {
        return sResources;
    }

    public static String getString(int resId) {
        return sResources.getString(resId);
    }

    public static int getColor(int colorRes) {
        return ResourcesCompat.getColor(sResources, colorRes, null);
    }

    public static int getDimmen(int dimenRes) {
        return sResources.getDimensionPixelSize(dimenRes);
    }

    /**
     * Returns null, not an exception, for an id that names no drawable (callers pass -1).
     */
    public static Drawable getDrawable(int drawableRes) {
        try {
            return ResourcesCompat.getDrawable(sResources, drawableRes, null);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static int getScreenWidth() {
        return sResources.getDisplayMetrics().widthPixels;
    }

    public static float dipToPixels(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, sResources.getDisplayMetrics());
    }

    /**
     * Mainland mobile number: 11 digits, "1" then 3-9.
     */
    public static boolean checkPhoneNum(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * Resident ID number: 15 digits, or 17 digits and a check character (digit or X) that matches
     * the ISO 7064 MOD 11-2 sum of the first 17.
     */
    public static boolean checkIDCard(String id) {
        if (id == null) {
            return false;
        }
        if (id.length() == 15) {
            return id.matches("\\d{15}");
        }
        if (id.length() != 18 || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CHARS.charAt(sum % 11);
    }
}

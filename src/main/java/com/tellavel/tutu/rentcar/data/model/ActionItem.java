package com.tellavel.tutu.rentcar.data.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One row of TitlePopMenu: a title and an optional icon (null for none).
 */
public class ActionItem {
    public Drawable mDrawable;
    public CharSequence mTitle;

    public ActionItem(Context context, String title) {
        this.mTitle = title;
    }
}

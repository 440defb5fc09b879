/*
 * Reads and writes string settings in the private "user_setting" SharedPreferences file through
 * the APP.instance context, so APP.instance must be set before either method is called.
 */
package com.tellavel.tutu.rentcar.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellavel.tutu.rentcar.APP;

public class UserSettingKeyList
{
    public static final String USER_SETTING = "user_setting";
    
    /**
     * Key under which the head icon value is stored in this preferences file.
     */
    public static final String HEAD_ICON = "headIcon";
    
    //保存到本地类
    public static String getInUserSettingSp(String key){
        SharedPreferences sp = APP.instance.getBaseContext().getSharedPreferences(USER_SETTING, Context.MODE_PRIVATE);
        // A key never saved returns the empty string, not null.
        return sp.getString(key, "");
    }

    public static void setInUserSettingSp(String key, String str){
        SharedPreferences sp = APP.instance.getBaseContext().getSharedPreferences(USER_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, str);
        // commit writes synchronously on the calling thread; its boolean result is ignored.
        edit.commit();
    }
}

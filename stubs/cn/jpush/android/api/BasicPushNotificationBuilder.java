// Stand-in for JPush (cn.jpush.android.api, the 2017 API, not served by any registry): the look of
// a push notification, kept by JPushInterface.setPushNotificationBuilder.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}

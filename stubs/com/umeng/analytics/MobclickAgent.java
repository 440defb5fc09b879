// Stand-in for Umeng analytics (com.umeng.analytics, not served by any registry): an analytics
// service is not rebuilt, so each call the app makes is accepted and nothing is reported.
package com.umeng.analytics;

public class MobclickAgent {

    public static void openActivityDurationTrack(boolean enable) {
    }

    public static void setSessionContinueMillis(long interval) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignIn(String provider, String userId) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}

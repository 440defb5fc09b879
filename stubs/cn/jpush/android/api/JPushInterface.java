// Stand-in for JPush (cn.jpush.android.api, the 2017 API, not served by any registry): a push
// service is not rebuilt and no message ever arrives. It keeps the settings it is given, and
// setAliasAndTags stores the alias and tags (null leaves the stored value unchanged) and answers
// success (code 0, with the alias and tags asked for) on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static boolean debugMode;
    private static boolean initialised;
    private static final SparseArray<BasicPushNotificationBuilder> builders = new SparseArray<>();
    private static String alias;
    private static Set<String> tags;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        initialised = true;
    }

    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            if (alias != null) {
                JPushInterface.alias = alias;
            }
            if (tags != null) {
                JPushInterface.tags = new HashSet<>(tags);
            }
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }
}

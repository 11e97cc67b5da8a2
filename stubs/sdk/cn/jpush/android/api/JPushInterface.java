// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface. No push service is reached:
// alias and tags are accepted as they are, and stopping/resuming only flips a flag.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    private static volatile boolean pushStopped;

    /** Accepts the alias and tags and reports success (code 0) to the callback, if any. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }
}

// Stand-in for the JPush SDK's JPushInterface (push service, not rebuilt): keeps the tags, answers code 0.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static Set<String> tags;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (tags != null) {
            JPushInterface.tags = tags;
        }
        // Calls back at once on the caller's thread; the real SDK answers later.
        callback.gotResult(0, alias, tags);
    }

    public static Set<String> getTags() {
        return tags;
    }
}

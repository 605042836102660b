/*
 * Tells whether this app is in the foreground by comparing its package name with the class name of
 * the top activity in the most recent running task. isRunningForeground calls the other two
 * helpers in turn and logs both values before deciding.
 */
package com.project.duolian.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class AppUtil {

    private final static String TAG = "AppUtil";

    /**
     * 获取packageName
     *
     * @param context
     * @return
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取最上面的activity
     *
     * @param context
     * @return
     */
    public static String getTopActivityName(Context context) {
        String topActivityClassName = null;
        android.app.ActivityManager activityManager = (android.app.ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
        // Asking for one task returns at most the most recent one; the list can be null or empty,
        // and the name then stays null.
        List<android.app.ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            topActivityClassName = runningTaskInfos.get(0).topActivity.getClassName();
        }
        return topActivityClassName;
    }

    /**
     * 判断是否处于前台
     *
     * @param context
     * @return
     */
    public static boolean isRunningForeground(Context context) {
        String packageName = getPackageName(context);
        String topActivityClassName = getTopActivityName(context);
        Log.d("TAG", "packageName=" + packageName + ",topActivityClassName=" + topActivityClassName);
        // This is a prefix match: package com.a with top activity com.a.ui.Main gives true, while
        // a null name from an empty task list gives false.
        if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
            Log.d("TAG", "---> isRunningForeGround");
            return true;
        } else {
            Log.d("TAG", "---> isRunningBackGround");
            return false;
        }
    }
}

/*
 * Keeps a static handle to the application and several lists of activities, each list holding
 * screens of one flow that can be closed together. Activities join a list through an add method,
 * and the matching exit method finishes every member and empties that list. Lifecycle callbacks
 * record the resumed activity and drop a destroyed activity from every list, so the lists do not
 * keep finished screens.
 */
package com.project.duolian;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/** Application singleton: groups of open activities that finish together, and the resumed activity. */
public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate; null until the application has been created.
     */
    public static BaseApplication mInstance;

    /**
     * One activity may be in several lists at once, and each list is finished independently of the
     * others.
     */
    private final List<Activity> activityList = new ArrayList<>();
    private final List<Activity> allActivityList = new ArrayList<>();
    private final List<Activity> ylActivityList = new ArrayList<>();
    private final List<Activity> smrzActivityList = new ArrayList<>();
    private final List<Activity> updatePwdActivityList = new ArrayList<>();
    private Activity currentActivity;

    public static BaseApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        registerActivityLifecycleCallbacks(this);
        // The image loader gets default settings once per process, before any activity starts.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Last resumed activity, or null once that activity is destroyed; a paused activity stays
     * current until another resumes.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void exit() {
        finish(activityList);
    }

    public void addAllActivity(Activity activity) {
        allActivityList.add(activity);
    }

    public void exitAll() {
        finish(allActivityList);
    }

    public void addYlActivity(Activity activity) {
        ylActivityList.add(activity);
    }

    public void exitYlPay() {
        finish(ylActivityList);
    }

    public void addSmrzActivity(Activity activity) {
        smrzActivityList.add(activity);
    }

    public void exitSmrz() {
        finish(smrzActivityList);
    }

    public void addUpdatePwdActivity(Activity activity) {
        updatePwdActivityList.add(activity);
    }

    public void exitUpdatePwd() {
        finish(updatePwdActivityList);
    }

    private void finish(List<Activity> list) {
        // Iterates over a copy because onActivityDestroyed removes entries from these same lists.
        for (Activity activity : new ArrayList<>(list)) {
            activity.finish();
        }
        // Emptied at once instead of waiting for each destroy callback.
        list.clear();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current one, so a newer resumed activity
        // is kept.
        if (currentActivity == activity) {
            currentActivity = null;
        }
        activityList.remove(activity);
        allActivityList.remove(activity);
        ylActivityList.remove(activity);
        smrzActivityList.remove(activity);
        updatePwdActivityList.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

/*
 * Every created activity goes into a static list in creation order and is dropped on destroy, and
 * BaseApplication is told which activity resumed last. The list serves isSecondToLastPortrait. The
 * top activity is tracked separately, because the last resumed activity need not be the last
 * created one.
 */
package com.syronix.xiaolushizi.base;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's activity stack: the resumed one becomes BaseApplication's top activity.
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    private static final List<Activity> sActivities = new ArrayList<>();

    /**
     * Whether the activity below the top one asked for portrait.
     */
    public static boolean isSecondToLastPortrait() {
        // Reads the activity created just before the newest live one: with [A, B] it checks A.
        // With fewer than two entries the result is false.
        int size = sActivities.size();
        return size >= 2 && sActivities.get(size - 2).getRequestedOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        sActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        BaseApplication._setTopActivity(activity);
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

    @Override
    public void onActivityDestroyed(Activity activity) {
        sActivities.remove(activity);
    }
}

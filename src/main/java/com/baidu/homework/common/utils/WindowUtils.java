/*
 * Returns the pixel height of the activity's default display, filling a fresh DisplayMetrics
 * through the window manager.
 */
package com.baidu.homework.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class WindowUtils {

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}

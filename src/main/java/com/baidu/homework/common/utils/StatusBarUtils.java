/*
 * Makes status bar icons dark by ORing the light-status-bar flag into the decor view's current
 * flags, so flags set elsewhere stay in place.
 */
package com.baidu.homework.common.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarUtils {

    /** Dark status bar icons, for light backgrounds (API 23+). */
    public static void setStatusBarLightMode(Window window) {
        if (window == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}

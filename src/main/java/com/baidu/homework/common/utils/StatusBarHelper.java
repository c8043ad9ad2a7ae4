/*
 * Changes an Activity window's status bar on API 21 and later and does nothing on older versions
 * or null input. Both methods add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which setStatusBarColor needs
 * to take effect.
 */
package com.baidu.homework.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarHelper {

    /** Lets the content draw under a transparent status bar. */
    public static void translucent(Window window) {
        if (window == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        // FLAG_TRANSLUCENT_STATUS has to be cleared, or it keeps the status bar color from
        // applying.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // The layout flags are ORed into the current ones so system UI flags set elsewhere stay in
        // place.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}

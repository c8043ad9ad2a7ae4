/*
 * Reads the screen width and height in pixels from the given context's display metrics.
 */
package com.syronix.rlog.logger;

import android.content.Context;

class ScreenUtil {
    static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

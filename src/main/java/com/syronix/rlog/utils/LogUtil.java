/*
 * Debug log under the RLog tag that writes only when the tag is loggable at DEBUG; with no args
 * the text is logged as is, so a stray '%' cannot make String.format throw.
 */
package com.syronix.rlog.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "RLog";

    public static void d(String format, Object... args) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, args.length == 0 ? format : String.format(format, args));
        }
    }
}

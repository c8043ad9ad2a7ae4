package com.dradenor.base;

import android.util.Log;

/**
 * Reports an error that was caught and handled.
 */
public class ExceptionReporter {
    private static final String TAG = "ExceptionReporter";

    public static void report(Throwable throwable) {
        if (throwable != null) {
            Log.e(TAG, "caught exception", throwable);
        }
    }
}

/*
 * Static wrappers over android.util.Log under one tag; the flag that init sets gates only debugE,
 * while e, eTrace and i always write.
 */
package com.syronix.pay.util;

import android.util.Log;

/** The pay SDK's log; debugE writes only after init(true). */
public class LogcatHelper {
    private static final String TAG = "PaySdk";
    /**
     * Volatile so that a value set by init on one thread is seen by loggers on other threads; it
     * is false until init is called.
     */
    private static volatile boolean sDebug;

    public static void init(boolean debug) {
        sDebug = debug;
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void debugE(String msg) {
        if (sDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void eTrace(Throwable throwable) {
        Log.e(TAG, Log.getStackTraceString(throwable));
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}

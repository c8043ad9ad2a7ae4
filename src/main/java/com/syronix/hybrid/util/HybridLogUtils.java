package com.syronix.hybrid.util;

import android.util.Log;

/** Log of the hybrid layer. */
public class HybridLogUtils {
    private static final String TAG = "Hybrid";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

package com.dradenor.tp;

import android.os.Handler;
import android.os.Looper;

/**
 * Main (UI) thread helpers.
 */
public class ThreadUtils {
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    public static boolean runningOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once when called on the UI thread, else posts to it.
     */
    public static void runOnUiThread(Runnable r) {
        if (runningOnUiThread()) {
            r.run();
        } else {
            sUiHandler.post(r);
        }
    }

    public static void postOnUiThreadDelayed(Runnable r, long delayMillis) {
        sUiHandler.postDelayed(r, delayMillis);
    }
}

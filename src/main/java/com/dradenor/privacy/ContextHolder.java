package com.dradenor.privacy;

import android.content.Context;

/**
 * The application context, and whether the user has agreed to the privacy policy.
 */
public class ContextHolder {
    private static volatile Context sAppContext;
    private static volatile boolean sIsInitUserPrivacy;
    private static volatile boolean sDebug;

    public static void installAppContext(Context context) {
        Context app = context.getApplicationContext();
        sAppContext = app != null ? app : context;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * @param debug when true, a private API read before agreement is logged
     */
    public static void setIsInitUserPrivacy(boolean isInit, boolean debug) {
        sIsInitUserPrivacy = isInit;
        sDebug = debug;
    }

    public static boolean isInitUserPrivacy() {
        return sIsInitUserPrivacy;
    }

    static boolean isDebug() {
        return sDebug;
    }
}

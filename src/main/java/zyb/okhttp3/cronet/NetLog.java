/*
 * Writes messages to Android's log under the tag "zybnetwork" at info, debug or warn level. The
 * private enabled flag starts false and nothing here sets it, so every call currently returns
 * without formatting or logging.
 */
package zyb.okhttp3.cronet;

import android.util.Log;

class NetLog {

    private static boolean enabled = false;

    public static void logInfo(String format, final Object... args) {
        if (enabled) {
            Log.i("zybnetwork", String.format(format, args));
        }
    }

    public static void logDebug(String format, final Object... args) {
        if (enabled) {
            Log.d("zybnetwork", String.format(format, args));
        }
    }

    /**
     * Unlike the other methods, this one logs the string as-is with no String.format, so a '%' in
     * it needs no escaping.
     */
    public static void logWarn(String format) {
        if (enabled) {
            Log.w("zybnetwork", format);
        }
    }

    public static void logWarnFormat(String format, final Object... args) {
        if (enabled) {
            Log.w("zybnetwork", String.format(format, args));
        }
    }
}

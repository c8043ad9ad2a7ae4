/*
 * Reads and writes strings in one private SharedPreferences file named by NAME. A missing key
 * reads as the empty string, and writes are applied asynchronously.
 */
package zyb.okhttp3.cronet;

import android.content.Context;

/**
 * The network stack's own preferences file.
 */
class CronetPrefs {
    private static final String NAME = "zyb_cronet_prefs";

    static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

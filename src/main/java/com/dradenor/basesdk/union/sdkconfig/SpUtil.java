/*
 * Static wrapper around one private SharedPreferences file used as a key-value cache. init opens
 * the file once; every getter and setter then works on that single instance, and each write goes
 * through apply, so readers see it at once while it is persisted later.
 */
package com.dradenor.basesdk.union.sdkconfig;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.Set;

class SpUtil {
    private static String SP_FILE_NAME = "common_sp_file_name";

    /**
     * Null until init succeeds; any other method called before that throws NullPointerException.
     */
    private static SharedPreferences sharedPreferences;

    public static void clear() {
        sharedPreferences.edit().clear().apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return sharedPreferences.getBoolean(key, def);
    }

    /**
     * Missing keys read as 0 here and in getLong, as an empty string in getString and as null in
     * getStringSet.
     */
    public static int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public static long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    public static String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public static Set<String> getStringSet(String key) {
        return sharedPreferences.getStringSet(key, null);
    }

    public static void init(@NonNull Context context) {
        if (context == null) {
            return;
        }
        // Only the first call with a non-null context opens the file; later calls keep the
        // existing instance.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(
                    SP_FILE_NAME, Context.MODE_PRIVATE);
        }
    }

    public static void putBoolean(String key, boolean flag) {
        sharedPreferences.edit().putBoolean(key, flag).apply();
    }

    public static void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static void putStringSet(String key, Set<String> value) {
        sharedPreferences.edit().putStringSet(key, value).apply();
    }
}

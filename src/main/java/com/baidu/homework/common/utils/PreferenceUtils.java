/*
 * Stores and reads single typed values in private SharedPreferences files chosen per key. Every
 * call resolves the file and the default value through the key's DefaultValueInterface. An enum
 * that does not implement it therefore fails with a ClassCastException in prefs or defaultOf.
 * Setters use apply(), which makes the new value visible at once to later getters and writes it to
 * disk in the background.
 */
package com.baidu.homework.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.homework.base.InitApplication;

/**
 * Typed access to preferences keyed by enums: the enum's name is the key, its getNameSpace() the
 * preference file and its getDefaultValue() the value read while nothing is stored.
 */
public class PreferenceUtils {

    public interface DefaultValueInterface {
        Object getDefaultValue();

        String getNameSpace();
    }

    /**
     * Opens the named file in private mode; the same name always yields the same preference file,
     * shared with any other caller using it.
     */
    public static SharedPreferences fetchPreference(String name) {
        return InitApplication.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs(Enum<? extends DefaultValueInterface> key) {
        return fetchPreference(((DefaultValueInterface) key).getNameSpace());
    }

    private static Object defaultOf(Enum<? extends DefaultValueInterface> key) {
        return ((DefaultValueInterface) key).getDefaultValue();
    }

    public static boolean getBoolean(Enum<? extends DefaultValueInterface> key) {
        Object def = defaultOf(key);
        // A default that is not a Boolean, null included, reads as false.
        return prefs(key).getBoolean(key.name(), def instanceof Boolean && (Boolean) def);
    }

    public static void setBoolean(Enum<? extends DefaultValueInterface> key, boolean value) {
        prefs(key).edit().putBoolean(key.name(), value).apply();
    }

    public static int getInt(Enum<? extends DefaultValueInterface> key) {
        Object def = defaultOf(key);
        // Any Number default is narrowed with intValue, so a Long default of 5L gives 5; a
        // non-number or null default gives 0.
        return prefs(key).getInt(key.name(), def instanceof Number ? ((Number) def).intValue() : 0);
    }

    public static void setInt(Enum<? extends DefaultValueInterface> key, int value) {
        prefs(key).edit().putInt(key.name(), value).apply();
    }

    public static long getLong(Enum<? extends DefaultValueInterface> key) {
        Object def = defaultOf(key);
        // Any Number default is widened with longValue, so an Integer default of 7 gives 7L;
        // otherwise the default is 0.
        return prefs(key).getLong(key.name(), def instanceof Number ? ((Number) def).longValue() : 0L);
    }

    public static void setLong(Enum<? extends DefaultValueInterface> key, long value) {
        prefs(key).edit().putLong(key.name(), value).apply();
    }

    public static String getString(Enum<? extends DefaultValueInterface> key) {
        Object def = defaultOf(key);
        // A non-string default is converted to text, so an Integer default of 3 reads as "3". A
        // null default gives null while nothing is stored.
        return prefs(key).getString(key.name(), def == null ? null : String.valueOf(def));
    }

    public static void setString(Enum<? extends DefaultValueInterface> key, String value) {
        prefs(key).edit().putString(key.name(), value).apply();
    }
}

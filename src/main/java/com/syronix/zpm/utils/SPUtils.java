/*
 * Reads and writes single values in one private SharedPreferences file, sp_zpm_router, fetched on
 * every call from the application that ZPMCommon holds. Objects are stored as JSON strings through
 * GsonUtils. Writes use apply, which updates memory at once and writes to disk in the background.
 */
package com.syronix.zpm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.syronix.zpm.router.ZPMCommon;
import com.dradenor.gson.GsonUtils;

import java.lang.reflect.Type;

public class SPUtils {

    public static boolean getBoolean(String key, boolean defValue) {
        return ZPMCommon.getApplication().getSharedPreferences("sp_zpm_router", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static int getInt(String key) {
        // A missing key reads as -1, so a stored -1 cannot be told apart from no value.
        return ZPMCommon.getApplication().getSharedPreferences("sp_zpm_router", Context.MODE_PRIVATE).getInt(key, -1);
    }

    public static <E> E getObject(String key, Class<E> clazz) {
        // A missing key gives a null string, which goes to GsonUtils.fromJsonSafe unchanged; the
        // Type overload below returns null itself in that case.
        String json = ZPMCommon.getApplication().getSharedPreferences("sp_zpm_router", Context.MODE_PRIVATE).getString(key, null);
        return GsonUtils.fromJsonSafe(json, clazz);
    }

    public static String getString(String key) {
        // A missing key reads as an empty string.
        return ZPMCommon.getApplication().getSharedPreferences("sp_zpm_router", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void preLoad() {
        // Only obtains the preferences, so the file starts loading before the first real read.
        ZPMCommon.getApplication().getSharedPreferences("sp_zpm_router", Context.MODE_PRIVATE);
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public static void saveInt(String key, int i) {
        ZPMCommon.getApplication().getSharedPreferences("sp_zpm_router", Context.MODE_PRIVATE).edit().putInt(key, i).apply();
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public static void saveString(String key, String value) {
        ZPMCommon.getApplication().getSharedPreferences("sp_zpm_router", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        ZPMCommon.getApplication().getSharedPreferences("sp_zpm_router", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void setObject(String key, Object data) {
        SharedPreferences sp = ZPMCommon.getApplication().getSharedPreferences("sp_zpm_router", Context.MODE_PRIVATE);
        // A null object writes nothing, so any earlier value under the key stays.
        if (data != null) {
            sp.edit().putString(key, GsonUtils.toJson(data)).apply();
        }
    }

    public static <E> E getObject(String key, Type type) {
        String json = ZPMCommon.getApplication().getSharedPreferences("sp_zpm_router", Context.MODE_PRIVATE).getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtils.fromJsonSafe(json, type);
    }

}

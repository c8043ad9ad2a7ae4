/*
 * Converts between JSON strings and objects with Gson. The Safe variants build a plain Gson,
 * return null or an empty string for null or empty input, and catch any Throwable. fromJson and
 * toJson use the builder from GsonBuilderFactory and let exceptions propagate.
 */
package com.syronix.zpm.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baidu.homework.common.net.core.http.GsonBuilderFactory;
import com.google.gson.Gson;
import com.syronix.zpm.bean.ZPMBean;

import java.lang.reflect.Type;

public class ZPMJSONUtils {

    @Nullable
    public static ZPMBean convert(String json) {
        // Returns null for null, empty or unparseable JSON.
        return ZPMJSONUtils.fromJsonSafe(json, ZPMBean.class);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json) || cls == null) {
            return null;
        }
        return GsonBuilderFactory.createBuilder().fromJson(json, cls);
    }

    @Nullable
    public static <T> T fromJsonSafe(String json, Type type) {
        if (type == null || json == null || json.length() == 0) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (Throwable unused) {
            return null;
        }
    }

    public static String toJson(Object obj) {
        if (obj == null) {
            // A null object gives an empty string rather than the text null.
            return "";
        }
        return GsonBuilderFactory.createBuilder().toJson(obj);
    }

    public static String toJsonSafe(Object obj) {
        if (obj == null) {
            return "";
        }
        try {
            return new Gson().toJson(obj);
        } catch (Throwable th) {
            return "";
        }
    }

    @Nullable
    public static <T> T fromJsonSafe(String json, Class<T> cls) {
        if (cls == null || json == null || json.length() == 0) {
            return null;
        }
        try {
            return new Gson().fromJson(json, cls);
        } catch (Throwable unused) {
            return null;
        }
    }
}

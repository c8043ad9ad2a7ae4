/*
 * Wraps one shared Gson: toJson serializes as is, while both fromJsonSafe variants turn any parse
 * RuntimeException into null.
 */
package com.dradenor.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {
    private static final Gson sGson = new Gson();

    public static String toJson(Object obj) {
        return sGson.toJson(obj);
    }

    /**
     * @return the parsed object, or null for null or malformed json
     */
    public static <T> T fromJsonSafe(String json, Class<T> clazz) {
        try {
            return sGson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Same as the Class overload, for generic types such as one taken from a TypeToken.
     */
    public static <T> T fromJsonSafe(String json, Type type) {
        try {
            return sGson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}

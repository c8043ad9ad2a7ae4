package com.baidu.homework.common.module;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the app's implementation of an API type: the class named "<api type>_Impl", made once
 * through its no-arg constructor. Returns null when the app has none.
 */
public class ApiFinder {

    private static final ConcurrentHashMap<Class<?>, Object> sApis = new ConcurrentHashMap<>();

    public static <T> T findApi(Class<T> api) {
        Object impl = sApis.get(api);
        if (impl == null) {
            try {
                Class<?> implClass = Class.forName(api.getName() + "_Impl", true, api.getClassLoader());
                impl = implClass.getDeclaredConstructor().newInstance();
            } catch (Throwable e) {
                return null;
            }
            Object prev = sApis.putIfAbsent(api, impl);
            if (prev != null) {
                impl = prev;
            }
        }
        return api.cast(impl);
    }
}

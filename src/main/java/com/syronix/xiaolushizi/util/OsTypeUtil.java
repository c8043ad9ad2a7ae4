/*
 * Reads a system property by reflection on android.os.SystemProperties, a class the public SDK
 * does not expose.
 */
package com.syronix.xiaolushizi.util;

import java.lang.reflect.Method;

public class OsTypeUtil {

    /** The system property key (android.os.SystemProperties), or "" when unset or unreadable. */
    public static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // The receiver is null because get is a static method.
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}

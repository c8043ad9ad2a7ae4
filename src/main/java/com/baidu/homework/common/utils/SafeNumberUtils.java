/*
 * Parses trimmed text into an int or a long without throwing. Null or unparseable text yields the
 * caller's default for ints and 0 for longs, so " 42 " gives 42 and "4x" gives the fallback.
 */
package com.baidu.homework.common.utils;

/** Number parsing that never throws. */
public class SafeNumberUtils {

    public static int toInt(String s, int defValue) {
        if (s == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long toLong(String s) {
        if (s == null) {
            return 0L;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}

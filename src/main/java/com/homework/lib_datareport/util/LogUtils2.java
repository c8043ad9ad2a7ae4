/*
 * Gates Android logging for the data-report code behind one switch and offers plain and
 * caller-tagged debug and error variants. The tagged variants prefix the message with
 * CallerInfo.getCaller() and the caller string in a fixed "❖ a/b  ❖  message" layout.
 */
package com.homework.lib_datareport.util;

import android.util.Log;

/**
 * CommonDataReport的Log统一输出的工具类
 */

public class LogUtils2 {

    public static void debug(String tag, String info) {
        if (isLoggable()) {
            Log.d(tag, info);
        }
    }

    public static void debugWithCaller(String tag, String caller, String info) {
        if (isLoggable()) {
            Log.d(tag, String.format("❖ %s/%s  ❖  %s", CallerInfo.getCaller(), caller, info));
        }
    }

    public static void error(String tag, String info) {
        if (isLoggable()) {
            Log.e(tag, info);
        }
    }

    public static void errorWithCaller(String tag, String caller, String info) {
        if (isLoggable()) {
            Log.e(tag, String.format("❖ %s/%s  ❖  %s", CallerInfo.getCaller(), caller, info));
        }
    }


    /**
     * True when DebugConfig.debug is set or the DATAREPORT tag is enabled at VERBOSE, so logging
     * can be switched on at runtime through the system log tag property without a debug build.
     */
    private static boolean isLoggable() {
        return DebugConfig.debug || Log.isLoggable("DATAREPORT", Log.VERBOSE);
    }


    /**
     * Same format and level as debugWithCaller.
     */
    public static void debugDetailed(String tag, String caller, String info) {
        if (isLoggable()) {
            Log.d(tag, String.format("❖ %s/%s  ❖  %s", CallerInfo.getCaller(), caller, info));
        }
    }
}

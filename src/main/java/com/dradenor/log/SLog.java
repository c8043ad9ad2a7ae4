package com.dradenor.log;

/**
 * Static logging under a tag given per call.
 */
public class SLog {
    public static void i(String tag, String msg) {
        LoggerFactory.getLogger(tag).i(msg);
    }

    public static void w(String tag, String fmt, Object... args) {
        LoggerFactory.getLogger(tag).w(fmt, args);
    }
}

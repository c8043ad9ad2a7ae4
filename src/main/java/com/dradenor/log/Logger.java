/*
 * Every level method funnels into log(), which reads the current LoggerFactory config on each
 * call, formats the message, appends the stack trace when a Throwable is given and writes one
 * Log.println line.
 */
package com.dradenor.log;

import android.util.Log;

/**
 * Writes to android.util.Log under its name; fmt is a String.format pattern when args are given.
 */
public class Logger {
    private final String mTag;

    Logger(String tag) {
        mTag = tag;
    }

    public void d(String fmt, Object... args) {
        log(Log.DEBUG, null, fmt, args);
    }

    public void d(Throwable ex, String fmt, Object... args) {
        log(Log.DEBUG, ex, fmt, args);
    }

    public void i(String fmt, Object... args) {
        log(Log.INFO, null, fmt, args);
    }

    public void w(String fmt, Object... args) {
        log(Log.WARN, null, fmt, args);
    }

    public void e(String fmt, Object... args) {
        log(Log.ERROR, null, fmt, args);
    }

    public void e(Throwable ex, String fmt, Object... args) {
        log(Log.ERROR, ex, fmt, args);
    }

    private void log(int level, Throwable ex, String fmt, Object... args) {
        LogConfig config = LoggerFactory.getConfig();
        // With the defaults (WARN, debug off) an INFO call stops here; DEBUG and VERBOSE need
        // enableDbgLog as well as a low enough minLogLevel.
        if (level < config.minLogLevel || (level <= Log.DEBUG && !config.enableDbgLog)) {
            return;
        }
        String msg = format(fmt, args);
        if (ex != null) {
            msg = msg + '\n' + Log.getStackTraceString(ex);
        }
        Log.println(level, mTag, msg);
    }

    /**
     * Never throws: a null fmt prints "null", no args leaves fmt as is, literal % included, and a
     * pattern that fails to format falls back to the raw fmt.
     */
    static String format(String fmt, Object... args) {
        if (fmt == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (RuntimeException e) {
            return fmt;
        }
    }
}

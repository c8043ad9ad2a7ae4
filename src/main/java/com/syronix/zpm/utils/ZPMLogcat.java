/*
 * Forwards debug and error log lines, with an optional throwable, to one shared logger named
 * ZPMLogcat, passing the format string and arguments through unchanged.
 */
package com.syronix.zpm.utils;

import com.dradenor.log.Logger;
import com.dradenor.log.LoggerFactory;

public class ZPMLogcat {
    private final static Logger sLogger = LoggerFactory.getLogger("ZPMLogcat");

    public static void d(String fmt, Object... args) {
        sLogger.d(fmt, args);
    }

    public static void e(String fmt, Object... args) {
        sLogger.e(fmt, args);
    }

    public static void d(Throwable ex, String fmt, Object... args) {
        sLogger.d(ex, fmt, args);
    }

    public static void e(Throwable ex, String fmt, Object... args) {
        sLogger.e(ex, fmt, args);
    }

}

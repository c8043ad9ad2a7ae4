/*
 * Static debug and error logging for the router code, passing format strings and arguments through
 * to one shared logger.
 */
package com.syronix.router;

import com.dradenor.log.Logger;
import com.dradenor.log.LoggerFactory;

/**
 * Router log, one "HybridLogcat" logger.
 */
public class HybridLogcat {
    private static final Logger sLogger = LoggerFactory.getLogger("HybridLogcat");

    public static void d(String fmt, Object... args) {
        sLogger.d(fmt, args);
    }

    public static void e(String fmt, Object... args) {
        sLogger.e(fmt, args);
    }
}

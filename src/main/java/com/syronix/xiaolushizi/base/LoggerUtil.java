/*
 * Turns on verbose logging through LoggerFactory. QA and debug builds enable it at once. Other
 * builds run the check on a background worker and enable logging only if CommonLog.isLogEnable
 * accepts the embedded key.
 */
package com.syronix.xiaolushizi.base;

import android.util.Log;

import com.baidu.homework.common.log.CommonLog;
import com.baidu.homework.common.work.TaskUtils;
import com.baidu.homework.common.work.Worker;
import com.dradenor.log.LogConfig;
import com.dradenor.log.LoggerFactory;

public class LoggerUtil {

    /**
     * Passed to CommonLog.isLogEnable to decide whether non-debug builds may log; it is used only
     * on the release path.
     */
    private static final String LOGGER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQg4ScDPzIJpl/BdIGY4oSv9ZWhuU9qS4q6DWF\n" +
            "ZLFZ0yUG4ZnnEBF/yHAviYQrTbPnGGXmfGSXc8x1Q7cPpmT6FoBYi8NXQYxSrGf90dDNoFxMiwop\n" +
            "hPgaA3Hc2qJpNZ7bEuyn585LEzcOHMSOy/NL2hdDJA4C2oHe3ssoqqBMWQIDAQAB";

    public static void initLogger() {
        if (BaseApplication.isQaOrDebug()) {
            initLoggerImpl();
        } else {
            // Runs the enable check off the calling thread, so in release builds logging may start
            // slightly after initLogger returns.
            TaskUtils.doRapidWork(new Worker() {
                @Override
                public void work() {
                    if (CommonLog.isLogEnable(LOGGER_PUBLIC_KEY)) {
                        initLoggerImpl();
                    }
                }
            });
        }
    }

    static void initLoggerImpl() {
        // Debug logging on and minimum level VERBOSE, so every level is kept once this runs.
        LogConfig config = new LogConfig.Builder()
                .enableDbgLog(true)
                .minLogLevel(Log.VERBOSE)
                .build();
        LoggerFactory.init(config);
        Log.i("LoggerFactory", "enabled");
    }
}

/*
 * Holds the process-wide LogConfig that every Logger reads per call; getLogger makes a new Logger
 * each time.
 */
package com.dradenor.log;

public class LoggerFactory {
    private static volatile LogConfig sConfig = new LogConfig.Builder().build();

    /**
     * Applies to every logger, those made before too.
     */
    public static void init(LogConfig config) {
        // A null config is ignored.
        if (config != null) {
            sConfig = config;
        }
    }

    static LogConfig getConfig() {
        return sConfig;
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }
}

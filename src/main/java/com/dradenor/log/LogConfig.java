/*
 * Immutable log settings made with Builder and read by Logger on every call through LoggerFactory;
 * by default debug output is off and only WARN and above is written.
 */
package com.dradenor.log;

import android.util.Log;

public class LogConfig {
    /**
     * Package-private so Logger reads them directly; final, so a built config never changes.
     */
    final boolean enableDbgLog;
    final int minLogLevel;

    private LogConfig(Builder builder) {
        enableDbgLog = builder.enableDbgLog;
        minLogLevel = builder.minLogLevel;
    }

    public static class Builder {
        private boolean enableDbgLog = false;
        private int minLogLevel = Log.WARN;

        /**
         * Lets d() write; it writes nothing otherwise.
         */
        public Builder enableDbgLog(boolean enable) {
            enableDbgLog = enable;
            return this;
        }

        /**
         * The lowest android.util.Log level written.
         */
        public Builder minLogLevel(int level) {
            minLogLevel = level;
            return this;
        }

        public LogConfig build() {
            return new LogConfig(this);
        }
    }
}

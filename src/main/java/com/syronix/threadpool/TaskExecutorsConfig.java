/*
 * Holds the settings for the normal pool: core size, keep-alive, core-thread timeout and thread
 * name prefix. One process-wide instance is created lazily with defaults or replaced through
 * setTaskExecutorsConfig. TaskExecutors reads it only once, when the normal pool is first built.
 */
package com.syronix.threadpool;

public class TaskExecutorsConfig {

    private static volatile TaskExecutorsConfig sTaskExecutorsConfig;

    static TaskExecutorsConfig getTaskExecutorsConfig() {
        if (sTaskExecutorsConfig == null) {
            sTaskExecutorsConfig = new TaskExecutorsConfig();
        }
        return sTaskExecutorsConfig;
    }

    public static void setTaskExecutorsConfig(TaskExecutorsConfig taskExecutorsConfig) {
        // Passing null makes the next read fall back to a fresh default instance.
        sTaskExecutorsConfig = taskExecutorsConfig;
    }

    int corePoolSize = TaskExecutorsConfigDefault.CORE_POOL_SIZE;
    long keepAliveTimeInSeconds = 60;
    boolean allowCoreThreadTimeout = false;
    String threadPrefix = "TaskExecN";

    private TaskExecutorsConfig() {
    }

    public static class Builder {
        /**
         * Every setter mutates this one instance and build returns it without copying, so builder
         * calls made after build still change the returned config.
         */
        private final TaskExecutorsConfig mTaskExecutorsConfig;

        public Builder() {
            mTaskExecutorsConfig = new TaskExecutorsConfig();
        }

        public Builder allowCoreThreadTimeout(boolean allowCoreThreadTimeout) {
            mTaskExecutorsConfig.allowCoreThreadTimeout = allowCoreThreadTimeout;
            return this;
        }

        public TaskExecutorsConfig build() {
            return mTaskExecutorsConfig;
        }

        public Builder corePoolSize(int corePoolSize) {
            if (corePoolSize <= 0) {
                throw new IllegalArgumentException("size <= 0");
            }
            mTaskExecutorsConfig.corePoolSize = corePoolSize;
            return this;
        }

        public Builder keepAliveTimeInSeconds(long keepAliveTimeInSeconds) {
            // This value is not checked here. A negative value, or zero with core timeout on,
            // makes pool creation throw later.
            mTaskExecutorsConfig.keepAliveTimeInSeconds = keepAliveTimeInSeconds;
            return this;
        }

        public Builder threadPrefix(String threadPrefix) {
            if (threadPrefix == null) {
                throw new IllegalArgumentException("null prefix");
            }
            mTaskExecutorsConfig.threadPrefix = threadPrefix;
            return this;
        }
    }
}

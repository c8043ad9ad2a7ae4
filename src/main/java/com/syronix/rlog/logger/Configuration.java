package com.syronix.rlog.logger;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * The configuration of RLog
 */
public class Configuration {

    private static final int LENGTH_1M = 1024 * 1024;
    private final Context context;
    private final String processName;

    private final String authKey;
    private final String appId;
    private final int storageType;
    private final int storageExpireHour;
    private final int storageDelayedBackupSecond;
    private final int backupDelayedUploadSecond;
    private final int logFileMaxSize;

    /**
     * All fields are final, so a built configuration cannot be changed afterwards.
     */
    private Configuration(Builder builder) {
        this.context = builder.context;
        this.processName = builder.processName;
        this.authKey = builder.authKey;
        this.appId = builder.appId;
        this.storageType = builder.storageType;
        this.storageExpireHour = builder.storageExpireHour;
        this.storageDelayedBackupSecond = builder.storageDelayedBackupSecond;
        this.backupDelayedUploadSecond = builder.backupDelayedUploadSecond;
        this.logFileMaxSize = builder.logFileMaxSize;
    }

    public static Configuration createDefault(@NonNull Context context, @NonNull String authKey,
                                              @NonNull String appId) {
        // The process name falls back to the package name. Other fields keep the Builder defaults:
        // type 0, 24 hours, 30 and 60 seconds, 2 MB.
        return new Builder(context, null).authKey(authKey).appId(appId).build();
    }

    /**
     * Return the appId.
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Return authKey.
     */
    public String getAuthKey() {
        return authKey;
    }

    /**
     * Return the backup upload delayed second.
     *
     * @return The backup upload delayed second.
     */
    public int getBackupDelayedUploadSecond() {
        return backupDelayedUploadSecond;
    }

    /**
     * Return the context of RLog.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Return the size of one log file.
     *
     * @return The size of one log file
     */
    public int getLogFileMaxSize() {
        // In bytes, although the Builder setter takes megabytes.
        return logFileMaxSize;
    }

    /**
     * Return the name of process.
     */
    public String getProcessName() {
        return processName;
    }

    /**
     * Return the storage backup delayed second.
     *
     * @return the storage backup delayed second.
     */
    public int getStorageDelayedBackupSecond() {
        return storageDelayedBackupSecond;
    }

    /**
     * Return the storage expire hour.
     *
     * @return The storage expire hour.
     */
    public int getStorageExpireHour() {
        return storageExpireHour;
    }

    /**
     * Return The storage type.
     *
     * @return The storage type.
     */
    public int getStorageType() {
        return storageType;
    }

    public static class Builder {
        private String processName;
        private Context context;
        private String authKey;
        private String appId;
        private int storageType = 0;
        private int storageExpireHour = 24;
        private int storageDelayedBackupSecond = 30;
        private int backupDelayedUploadSecond = 60;
        /**
         * 2 MB in bytes, the same as the lower clamp in logFileMaxSize.
         */
        private int logFileMaxSize = LENGTH_1M * 2;

        public Builder(@NonNull Context context, String processName) {
            // The application context is kept, so the configuration does not hold a passed
            // Activity.
            this.context = context.getApplicationContext();
            // A null or empty name becomes the package name.
            this.processName = getValidProcessName(context, processName);
        }

        /**
         * Specify the appId
         */
        public Builder appId(@NonNull String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Specify the authKey.
         */
        public Builder authKey(@NonNull String authKey) {
            this.authKey = authKey;
            return this;
        }

        /**
         * Specify the backup upload delayed second.
         */
        public Builder backupDelayedUploadSecond(int backupDelayedUploadSecond) {
            // Stored as given, with no range check.
            this.backupDelayedUploadSecond = backupDelayedUploadSecond;
            return this;
        }

        /**
         * Return the configuration.
         *
         * @return The configuration of RLog.
         */
        public Configuration build() {
            // Only authKey and appId are validated; a null or empty value fails the build.
            if (TextUtils.isEmpty(authKey)) {
                throw new RuntimeException("AuthKey should not be null or empty");
            }
            if (TextUtils.isEmpty(appId)) {
                throw new RuntimeException("appId should not be null or empty");
            }
            return new Configuration(this);
        }

        /**
         * Specify the max file size of one single log file.
         *
         * @param logFileMaxSize The max file size of one single log file, as
         *                       megabyte.
         */
        public Builder logFileMaxSize(int logFileMaxSize) {
            // Input is in megabytes, clamped to 2..10 and stored in bytes. For example, 5 gives
            // 5,242,880; 0 or negative gives 2 MB; 20 gives 10 MB.
            if (logFileMaxSize < 2) {
                this.logFileMaxSize = LENGTH_1M * 2;
            } else if (logFileMaxSize > 10) {
                this.logFileMaxSize = LENGTH_1M * 10;
            } else {
                this.logFileMaxSize = LENGTH_1M * logFileMaxSize;
            }
            return this;
        }

        /**
         * Set the storage backup delayed second.
         *
         * @param storageDelayedBackupSecond The storage backup delayed second.
         */
        public Builder storageDelayedBackupSecond(int storageDelayedBackupSecond) {
            this.storageDelayedBackupSecond = storageDelayedBackupSecond;
            return this;
        }

        /**
         * Set the storage expired hour.
         *
         * @param storageExpireHour The storage expire hour.
         */
        public Builder storageExpireHour(int storageExpireHour) {
            // Stored as given, with no range check.
            this.storageExpireHour = storageExpireHour;
            return this;
        }

        /**
         * Specify the storage type.
         *
         * @param storageType The storage type.
         */
        public Builder storageType(int storageType) {
            this.storageType = storageType;
            return this;
        }

        /**
         * The context is only used here for the package-name fallback.
         */
        private static String getValidProcessName(Context context, String processName) {
            return TextUtils.isEmpty(processName) ? context.getPackageName() : processName;
        }
    }

}

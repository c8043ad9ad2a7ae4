/*
 * Holds the settings the hybrid module reads at runtime, built once through the nested Builder,
 * whose values the private constructor copies field for field. After build, only the force-online
 * flag and the common-data map can change: forceOnline is volatile so a write on one thread is
 * seen by readers on others, and setCommonData merges into the map the builder handed over.
 * enableDownloadCaches combines the force-cache and use-cache flags, a device check and the
 * platform version into one decision. A builder setter left uncalled leaves its field at the Java
 * default of null, false or zero.
 */
package com.syronix.export;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.syronix.utils.DeviceHelper;

import java.util.Map;

public class HybridConfig {

    /**
     * This is the builder's own map instance rather than a copy, so entries merged later through
     * setCommonData are also visible to the builder and to any other config built from it.
     */
    private ArrayMap<String, String> commonData;
    private final String routePathPrefix;
    /**
     * Volatile because setForceOnline can change it after construction, and readers on other
     * threads must see the new value without locking.
     */
    private volatile boolean forceOnline;
    private final boolean enablePagePerformanceDot;
    /**
     * Stored exactly as passed to setResourceDownloadTimeoutSeconds, with no unit conversion or
     * range check, so an unset builder leaves 0.
     */
    private long mResourceDownloadTimeout;
    private boolean mEnableCache;
    private boolean mForceCache;
    private IForceLoadingProvider mIForceLoadingProvider;
    private IHybridLoggerProvider mILoggerProvider;
    private IMigrateAssetsCallback mMigrateAssetsCallback;
    private String mAppId;
    private String mSubAppId;
    private boolean mReceivedHttpError;
    private int mWebViewCacheNum;
    private int mX5WebViewCacheNum;
    private boolean mHyLocaleInUA;
    private boolean mForceWaitPreloadUploaded;

    /**
     * Copies every builder value by reference or by value. commonData is shared with the builder,
     * not cloned.
     */
    private HybridConfig(Builder builder) {
        routePathPrefix = builder.routePathPrefix;
        enablePagePerformanceDot = builder.enablePagePerformanceDot;
        commonData = builder.commonData;
        mIForceLoadingProvider = builder.iForceLoadingProvider;
        forceOnline = builder.forceOnline;
        mEnableCache = builder.mEnableCache;
        mForceCache = builder.mForceCache;
        mMigrateAssetsCallback = builder.iMigrateAssetsCallback;
        mResourceDownloadTimeout = builder.mResourceDownloadTimeout;
        mILoggerProvider = builder.iLoggerProvider;
        mReceivedHttpError = builder.mReceivedHttpError;
        mAppId = builder.mAppId;
        mSubAppId = builder.mSubAppId;
        mWebViewCacheNum = builder.mWebViewCacheNum;
        mX5WebViewCacheNum = builder.mX5WebViewCacheNum;
        mHyLocaleInUA = builder.mHyLocaleInUA;
        mForceWaitPreloadUploaded = builder.mForceWaitPreloadUploaded;
    }

    @Nullable
    public String routePathPrefix() {
        return routePathPrefix;
    }

    public boolean isEnablePagePerformanceDot() {
        return enablePagePerformanceDot;
    }

    /**
     * Merges into the existing map, so a key that is already present takes the new value. The null
     * check only skips the merge if the field is somehow null; a config made by Builder always has
     * a map.
     */
    @Deprecated
    public void setCommonData(Map<String, String> commonData) {
        if (this.commonData != null) {
            this.commonData.putAll(commonData);
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made by a caller show up in this config
     * and in its builder.
     */
    public Map<String, String> getCommonData() {
        return commonData;
    }

    public IForceLoadingProvider getForceLoadingProvider() {
        return mIForceLoadingProvider;
    }

    public boolean isForceOnline() {
        return forceOnline;
    }

    public void setForceOnline(boolean forceOnline) {
        this.forceOnline = forceOnline;
    }

    /**
     * Decision order matters. forceCache wins over everything, then a true
     * DeviceHelper.isSuEnable() turns caching off, then the use-cache flag is consulted only below
     * API 23. For example, use-cache false gives false on API 21 but true on API 26, while
     * force-cache true gives true even when the device check is true.
     */
    public boolean enableDownloadCaches() {
        if (forceCache()) {
            return true;
        }
        if (DeviceHelper.isSuEnable()) {
            return false;
        }
        // On Android M and later this test is always false, so the use-cache flag only matters on
        // older devices.
        if (!mEnableCache && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return true;
    }

    public boolean receivedHttpError() {
        return mReceivedHttpError;
    }

    public boolean forceCache() {
        return mForceCache;
    }

    public boolean enableCache() {
        return mEnableCache;
    }

    public IMigrateAssetsCallback getMigrateAssetsCallback() {
        return mMigrateAssetsCallback;
    }

    public long getResourceDownloadTimeout() {
        return mResourceDownloadTimeout;
    }

    public IHybridLoggerProvider getHybridLoggerProvider() {
        return mILoggerProvider;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getSubAppId() {
        return mSubAppId;
    }

    public boolean isHyLocaleInUA() {
        return mHyLocaleInUA;
    }

    public int getWebViewCacheNum() {
        return mWebViewCacheNum;
    }

    public int getX5WebViewCacheNum() {
        return mX5WebViewCacheNum;
    }

    public boolean isForceWaitPreloadUploaded() {
        return mForceWaitPreloadUploaded;
    }

    /**
     * Each setter stores its value and returns this builder for chaining. build can be called more
     * than once, but every resulting config then shares this builder's single commonData map.
     */
    public static class Builder {

        private final ArrayMap<String, String> commonData = new ArrayMap<>();
        private String routePathPrefix;
        private boolean enablePagePerformanceDot;
        private boolean forceOnline;
        private boolean mEnableCache;
        private boolean mForceCache;
        private boolean mReceivedHttpError;
        private IForceLoadingProvider iForceLoadingProvider;
        private IMigrateAssetsCallback iMigrateAssetsCallback;
        private IHybridLoggerProvider iLoggerProvider;
        private long mResourceDownloadTimeout;
        private String mAppId;
        private String mSubAppId;
        private int mWebViewCacheNum;
        private int mX5WebViewCacheNum;
        private boolean mHyLocaleInUA;
        private boolean mForceWaitPreloadUploaded = false;

        public Builder routePathPrefix(@NonNull String prefix) {
            this.routePathPrefix = prefix;
            return this;
        }

        public Builder setIHybridLogProvider(IHybridLoggerProvider provider) {
            this.iLoggerProvider = provider;
            return this;
        }

        public Builder setResourceDownloadTimeoutSeconds(long timeout) {
            mResourceDownloadTimeout = timeout;
            return this;
        }

        public Builder setSubAppId(String subAppId) {
            mSubAppId = subAppId;
            return this;
        }

        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        /**
         * Null or empty input leaves the map untouched; otherwise keys already present are
         * overwritten by the new values.
         */
        @Deprecated
        public Builder commonData(Map<String, String> data) {
            if (data == null || data.isEmpty()) {
                return this;
            }
            commonData.putAll(data);
            return this;
        }

        public Builder enablePagePerformanceDot(boolean enablePagePerformanceDot) {
            this.enablePagePerformanceDot = enablePagePerformanceDot;
            return this;
        }

        public Builder setIForceLoadingProvider(IForceLoadingProvider provider) {
            iForceLoadingProvider = provider;
            return this;
        }

        public Builder setForceOnline(boolean forceOnline) {
            this.forceOnline = forceOnline;
            return this;
        }

        public Builder setForceCache(boolean forceCache) {
            mForceCache = forceCache;
            return this;
        }

        public Builder setUseCache(boolean enableCache) {
            mEnableCache = enableCache;
            return this;
        }

        public Builder setIMigrateAssetsCallback(IMigrateAssetsCallback callback) {
            iMigrateAssetsCallback = callback;
            return this;
        }

        public Builder setHyLocaleInUA(boolean hyLocaleInUA) {
            mHyLocaleInUA = hyLocaleInUA;
            return this;
        }

        public Builder setReceivedHttpError(boolean receivedHttpError) {
            mReceivedHttpError = receivedHttpError;
            return this;
        }

        /**
         * HybridManager.init passes this count, together with the X5 count, to
         * WebViewPoolUtil.initWebViewPool, so leaving it unset passes 0.
         */
        public Builder setWebViewCacheNum(int num) {
            mWebViewCacheNum = num;
            return this;
        }

        public Builder setX5WebViewCacheNum(int num) {
            mX5WebViewCacheNum = num;
            return this;
        }

        public Builder setForceWaitPreloadUploaded(boolean forceWait) {
            mForceWaitPreloadUploaded = forceWait;
            return this;
        }


        /**
         * Creates a new config each call from the builder's current values. Later builder calls do
         * not affect configs already built, except through the shared commonData map.
         */
        public HybridConfig build() {
            return new HybridConfig(this);
        }

    }

}

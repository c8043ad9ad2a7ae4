/*
 * getConfig prefers the config given to init, read through a volatile field without locking.
 * Otherwise it asks the current callback once and caches the answer, asking again only when
 * InitApplication holds a different callback.
 */
package com.baidu.homework.base;

/**
 * The app's INetConfig. Until init is called, the one the host's current AbsAppCallback gives
 * (asked once per callback) is used.
 */
public class NetConfig {
    private static volatile INetConfig sConfig;
    private static INetConfig sHostConfig;
    private static InitApplication.AbsAppCallback sHostConfigOwner;

    public static void init(INetConfig config) {
        sConfig = config;
    }

    public static INetConfig getConfig() {
        INetConfig config = sConfig;
        if (config != null) {
            return config;
        }
        synchronized (NetConfig.class) {
            InitApplication.AbsAppCallback callback = InitApplication.getCallback();
            // Callbacks are compared by identity: a replaced callback gets its own getNetConfig
            // call, while the same one is asked once even if it returned null.
            if (callback != sHostConfigOwner) {
                sHostConfigOwner = callback;
                sHostConfig = callback == null ? null : callback.getNetConfig();
            }
            return sHostConfig;
        }
    }

    public static String getHost() {
        return getConfig().getHost();
    }

    public static String getHost(String key) {
        return getConfig().getHost(key);
    }
}

package com.baidu.homework.base;

/**
 * The app's INetConfig. Until init is called, the one the host's AbsAppCallback gives is used.
 */
public class NetConfig {
    private static volatile INetConfig sConfig;

    public static void init(INetConfig config) {
        sConfig = config;
    }

    public static INetConfig getConfig() {
        if (sConfig == null) {
            synchronized (NetConfig.class) {
                InitApplication.AbsAppCallback callback = InitApplication.getCallback();
                if (sConfig == null && callback != null) {
                    sConfig = callback.getNetConfig();
                }
            }
        }
        return sConfig;
    }

    public static String getHost() {
        return getConfig().getHost();
    }

    public static String getHost(String key) {
        return getConfig().getHost(key);
    }
}

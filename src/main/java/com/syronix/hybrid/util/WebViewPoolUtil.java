package com.syronix.hybrid.util;

/**
 * Pools of ready web views (system engine and X5 engine). The app configures none (0, 0), so
 * every page builds its own web view.
 */
public class WebViewPoolUtil {
    private static final WebViewPoolUtil INSTANCE = new WebViewPoolUtil();

    public static WebViewPoolUtil getInstance() {
        return INSTANCE;
    }

    public void initWebViewPool(int systemPoolSize, int x5PoolSize) {
        if (systemPoolSize > 0 || x5PoolSize > 0) {
            HybridLogUtils.e("web view pool not kept: system " + systemPoolSize + ", x5 " + x5PoolSize);
        }
    }
}

/*
 * Contract a page implements so HybridWebViewCache can hold its WebView, have it write its state
 * into a WebViewState when evicted, hand that state back later, and close the page when the cache
 * is trimmed.
 */
package com.brivolix.bangbangshizi.hybrid.constraint;

import com.syronix.widget.CacheHybridWebView;

public interface HybridPage {

    /**
     * 获取用于生命周期托管的CacheHybridWebView
     * @return CacheHybridWebView
     */
    CacheHybridWebView getLifecycleWebView();

    /**
     * 保存当前页面WebView信息
     */
    void onSaveWebViewState(WebViewState webViewState);

    /**
     * 恢复当前页面信息
     */
    void onRestoreWebViewState(WebViewState webViewState);

    /**
     * 强制关闭页面
     */
    void closePage();
}

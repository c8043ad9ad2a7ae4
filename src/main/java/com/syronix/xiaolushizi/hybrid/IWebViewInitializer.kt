/*
 * Contract for building a cached hybrid web view, plus the chrome and view clients that go with
 * it, and for returning an initializer instance.
 */
package com.syronix.xiaolushizi.hybrid

import android.webkit.WebChromeClient
import android.webkit.WebViewClient

import com.syronix.widget.CacheHybridWebView

interface IWebViewInitializer {

    fun createCacheHybridWebView(): CacheHybridWebView

    fun createWebChromeClient(): WebChromeClient

    fun createWebViewClient(): WebViewClient

    fun getInitializer(): IWebViewInitializer
}

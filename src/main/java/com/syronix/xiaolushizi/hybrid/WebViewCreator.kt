/*
 * Builds the pieces of a hybrid page and routes page events back to the
 * HybridCloseAnimationCallback container. createDefault builds a transparent KidCacheHybridWebView
 * with its own chrome client and tags it with the container's router scheme. The page-status
 * adapter reports page start and finish to the container. The provider factory supplies back
 * handling, share and loading providers. The remaining factory methods return the default
 * parameter, setting and URL-loader implementations.
 */
package com.syronix.xiaolushizi.hybrid

import android.graphics.Bitmap
import android.graphics.Color

import com.syronix.common.web.WebChromeClient
import com.syronix.common.web.WebSettings
import com.syronix.common.web.WebView
import com.syronix.kid.hybrid.ICreator
import com.syronix.page.IUrlLoader
import com.syronix.page.listener.BasePageStatusAdapter
import com.syronix.page.model.BaseHybridParamsInfo
import com.syronix.page.provider.BackPressedProvider
import com.syronix.page.provider.IBackPressedProvider
import com.syronix.page.provider.ILoadingProvider
import com.syronix.page.provider.IProviderFactory
import com.syronix.page.provider.IShareProvider
import com.syronix.page.provider.ProviderFactory
import com.syronix.page.setting.DefaultHybridSetting
import com.syronix.page.setting.IHybridSetting
import com.syronix.widget.CacheHybridWebView
import com.brivolix.bangbangshizi.hybrid.DefaultUrlLoader
import com.brivolix.bangbangshizi.hybrid.BangbangHybridParams
import com.brivolix.bangbangshizi.hybrid.HybridCloseAnimationCallback
import com.brivolix.bangbangshizi.hybrid.NoNetworkProvider
import com.brivolix.bangbangshizi.hybrid.R
import com.brivolix.bangbangshizi.hybrid.ShareProvider
import com.brivolix.bangbangshizi.hybrid.widgets.KidCacheHybridWebView
import com.dradenor.fmp.sdk.ZLog

open class WebViewCreator constructor(private val container: HybridCloseAnimationCallback) :
    ICreator<CacheHybridWebView> {

    /**
     * Set in createDefault and later passed to container.onPageFinished; it stays 0 if a page
     * finishes before createDefault has run.
     */
    private var start: Long = 0
    private val TAG = "webview_creator"
    
    /**
     * Each of these factory methods returns a new object on every call.
     */
    fun createHybridParamsInfo(): BaseHybridParamsInfo {
        return BangbangHybridParams()
    }

    fun createHybridSettings(): IHybridSetting<out WebSettings, out BaseHybridParamsInfo> {
        return DefaultHybridSetting()
    }

    fun createPageStatusListener(): BasePageStatusAdapter {
        return object : BasePageStatusAdapter() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Passes along the adapter's isReceivedError state and the creation timestamp, so
                // the container can tell error loads apart and measure time from view creation.
                container.onPageFinished(
                    view,
                    url,
                    isReceivedError,
                    start
                )
            }

            override fun onPageStarted(webView: WebView, url: String, bitmap: Bitmap?) {
                super.onPageStarted(webView, url, bitmap)
                container.onPageStarted(webView, url, bitmap)
            }
        }
    }

    fun createProviderFactory(): IProviderFactory {
        return object : ProviderFactory() {
            override fun createBackPressedProvider(): IBackPressedProvider {
                return object : BackPressedProvider() {
                    /**
                     * The native callback is only sent when a web view exists and its page has
                     * finished loading. The activity is finished and the close animation played in
                     * every case.
                     */
                    override fun closePage() {
                        if (webView != null) {
                            if (mHybridController.isPageFinished) {
                                webView.callNativeCallback(
                                    "{\"action_type\":\"shizi\",\"data\":\"\"}"
                                )
                            }
                        }
                        activity.finish()
                        container.doCloseAnimation()
                    }
                }
            }

            override fun createShareProvider(): IShareProvider? {
                return ShareProvider()
            }

            override fun createLoadingProvider(): ILoadingProvider {
                return NoNetworkProvider()
            }
        }
    }

    fun createUrlLoader(): IUrlLoader? {
        return DefaultUrlLoader()
    }

    override fun createDefault(): CacheHybridWebView {
        start = System.currentTimeMillis()
        // The view is built on the container's context rather than the application's.
        val webView = KidCacheHybridWebView(container.getContainerContext(), false)
        webView.view.isVerticalScrollBarEnabled = false
        // Because start was set just before construction, the logged useTime covers only building
        // the view, not any page load.
        ZLog.d(TAG, "createWebView.onPageFinished() called with: useTime = [" + (System.currentTimeMillis() - start) + "]")

        // A transparent background lets whatever sits behind the view show through until page
        // content draws.
        webView.view.setBackgroundColor(Color.TRANSPARENT)
        webView.setWebChromeClient(object : WebChromeClient() {
            override fun getDefaultVideoPoster(): Bitmap {
                // A 1x1 ALPHA_8 bitmap replaces the default video poster, so nothing visible is
                // drawn before a video starts.
                val sparkleBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
                return sparkleBitmap
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Title events with a null view or title are not passed to the container.
                if (view != null && title != null) {
                    container.onWebViewReceivedTitle(view, title)
                }
            }
        })
        // Stores the router scheme on the view under R.id.webView_route, so code holding only the
        // view can read it back with getTag.
        webView.setTag(R.id.webView_route, container.getHybridParamsInfo().mRouterScheme)
        return webView
    }

}

/*
 * Implemented by the page that hosts the web view. The page supplies its context and hybrid
 * parameters, receives the web view's page start, finish and title events, and runs its own close
 * animation when asked.
 */
package com.brivolix.bangbangshizi.hybrid;

import android.content.Context;
import android.graphics.Bitmap;

import com.syronix.common.web.WebView;
import com.syronix.page.model.BaseHybridParamsInfo;

/** The page that hosts a web view built by WebViewCreator. */
public interface HybridCloseAnimationCallback {
    Context getContainerContext();

    BaseHybridParamsInfo getHybridParamsInfo();

    void onPageFinished(WebView view, String url, boolean hasErrorCode, long timeStamp);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onWebViewReceivedTitle(WebView view, String title);

    void doCloseAnimation();
}

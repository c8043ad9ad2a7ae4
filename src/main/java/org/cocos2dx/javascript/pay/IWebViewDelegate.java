/*
 * Declares how a web view is placed in a root layout at a size and offset, hidden, shown again and
 * removed.
 */
package org.cocos2dx.javascript.pay;

import android.view.ViewGroup;

public interface IWebViewDelegate {
    void showWebView(ViewGroup rootView, String url, int width, int height, int leftOffset, int topOffset);

    void hideWebView(ViewGroup rootView);

    void showHideWebView(ViewGroup rootView);

    void dismissWebView(ViewGroup rootView);
}

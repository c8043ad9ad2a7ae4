/*
 * Provider that shares the given content to the listed channels and answers through the web view's
 * return callback.
 */
package com.syronix.page.provider;

import android.app.Activity;

import com.baidu.homework.common.ui.widget.HybridWebView;

import java.util.List;

public interface IShareProvider extends IProvider {
    void share(Activity activity, String title, String content, String iconUrl, String weiboContent, String url,
               String origin, List<Integer> channels, HybridWebView.ReturnCallback callback);
}

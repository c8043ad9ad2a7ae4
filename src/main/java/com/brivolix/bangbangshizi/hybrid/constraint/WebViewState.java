/*
 * Serializable state a page saves when evicted: its current URL and an X5 WebView flag that
 * defaults to true.
 */
package com.brivolix.bangbangshizi.hybrid.constraint;

import java.io.Serializable;

/**
 * 缓存的页面状态
 */
public class WebViewState implements Serializable {

    /**
     * 当前网页url
     */
    public String mUrl;

    public boolean mIsX5WebView = true;

    @Override
    public String toString() {
        return "WebViewBundle{" +
                "mUrl='" + mUrl + '\'' +
                ", mIsX5WebView=" + mIsX5WebView +
                '}';
    }

}

/*
 * Implements every IHybridProvider method with an empty body or a fixed neutral value, so a
 * subclass overrides only what the app offers. Yes-or-no checks give false; actions, service
 * implementations, configured names and the host give null; common params and cookies give empty
 * strings; and the uid is -1. The void methods, including share, do nothing.
 */
package com.syronix.export;

import android.app.Activity;
import android.app.Application;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;

import java.util.List;

/**
 * IHybridProvider that supplies nothing: apps override what they offer.
 */
public class HybridProviderAdapter implements IHybridProvider {
    @Override
    public void init(Application application) {
    }

    /**
     * Reports every action name as undefined, which matches getAction returning null for any name.
     */
    @Override
    public boolean hasDefineAction(String actionName) {
        return false;
    }

    @Override
    public WebAction getAction(String actionName) {
        return null;
    }

    @Override
    public boolean isDefaultAction(WebAction action) {
        return false;
    }

    @Override
    public void goBackWindow(int count) {
    }

    @Override
    public String configDefaultOpenWindow() {
        return null;
    }

    @Override
    public String getLandscapeWebActivity() {
        return null;
    }

    /**
     * Returns an empty string and not null: concatenating this adds nothing, whereas a null would
     * add the text null.
     */
    @Override
    public String getCommonParams(String path) {
        return "";
    }

    @Override
    public String getCookie(String url) {
        return "";
    }

    @Override
    public ILaunchDebugPage getDebugPageImpl() {
        return null;
    }

    @Override
    public String configRouteMappingFilePath() {
        return null;
    }

    @Override
    public String getZybADID() {
        return null;
    }

    @Override
    public String getZybDid() {
        return null;
    }

    /**
     * Returns -1 as the uid until a subclass overrides it.
     */
    @Override
    public long getUid() {
        return -1;
    }

    @Override
    public CommonDataBean getCommonData() {
        return null;
    }

    @Override
    public ILogin getLoginImpl() {
        return null;
    }

    @Override
    public IImageBrowser getImageBrowserImpl() {
        return null;
    }

    @Override
    public ILogReport getLogReportImpl() {
        return null;
    }

    @Override
    public IFetchImg getFetchImpl() {
        return null;
    }

    @Override
    public IFetchImg2 getFetchImpl2() {
        return null;
    }

    @Override
    public IFePay getFePayImpl() {
        return null;
    }

    @Override
    public IShare getShareImpl() {
        return null;
    }

    /**
     * Every A/B key, like the plugin check below, reports false unless a subclass overrides it.
     */
    @Override
    public boolean isAbTestGray(String abKey) {
        return false;
    }

    @Override
    public boolean isPluginGray() {
        return false;
    }

    @Override
    public String getHost() {
        return null;
    }

    /**
     * Does nothing and never calls callback, so whoever passed one gets no reply.
     */
    @Override
    public void share(Activity activity, String title, String content, String imageUrl, String weiboContent,
                      String shareUrl, String type, List<Integer> channels, HybridWebView.ReturnCallback callback) {
    }

    @Override
    public IDownloader getDownloaderImpl() {
        return null;
    }
}

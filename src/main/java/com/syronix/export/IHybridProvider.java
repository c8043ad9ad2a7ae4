/*
 * Implementations are asked for actions by name, page class names, params and cookies per path or
 * URL, user and device identifiers, A/B and plugin gray checks, and service objects for login,
 * pay, share, download, logging and images. HybridProviderAdapter gives a neutral answer for each
 * of these methods, and DefaultHybridProvider uses that adapter unchanged.
 */
package com.syronix.export;

import android.app.Activity;
import android.app.Application;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;

import java.util.List;

/**
 * What the app supplies to the hybrid layer: its actions, page classes, network and user data,
 * and its share, pay, login and download services.
 */
public interface IHybridProvider {
    void init(Application application);

    boolean hasDefineAction(String actionName);

    /**
     * May return null; the adapter returns null for every name.
     */
    WebAction getAction(String actionName);

    boolean isDefaultAction(WebAction action);

    void goBackWindow(int count);

    String configDefaultOpenWindow();

    String getLandscapeWebActivity();

    String getCommonParams(String path);

    String getCookie(String url);

    ILaunchDebugPage getDebugPageImpl();

    String configRouteMappingFilePath();

    String getZybADID();

    String getZybDid();

    long getUid();

    CommonDataBean getCommonData();

    ILogin getLoginImpl();

    IImageBrowser getImageBrowserImpl();

    ILogReport getLogReportImpl();

    IFetchImg getFetchImpl();

    IFetchImg2 getFetchImpl2();

    IFePay getFePayImpl();

    IShare getShareImpl();

    boolean isAbTestGray(String abKey);

    boolean isPluginGray();

    String getHost();

    void share(Activity activity, String title, String content, String imageUrl, String weiboContent,
               String shareUrl, String type, List<Integer> channels, HybridWebView.ReturnCallback callback);

    IDownloader getDownloaderImpl();
}

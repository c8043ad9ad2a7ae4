/*
 * Loads the hybrid page into the web view from the parsed parameters. A non-empty sourceUrl wins:
 * a zyb: address is first resolved through the router. The page is then posted with postParam as
 * the body when postFunction is 1, and fetched otherwise. Without a sourceUrl, inputHtml is
 * rendered with the network host as base URL. With neither, nothing is loaded.
 */
package com.brivolix.bangbangshizi.hybrid;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baidu.homework.base.NetConfig;
import com.syronix.page.IUrlLoader;
import com.syronix.page.model.BaseHybridParamsInfo;
import com.syronix.router.RouterManager;
import com.syronix.widget.CacheHybridWebView;

import java.util.HashMap;

public class DefaultUrlLoader implements IUrlLoader {
    @Override
    public void load(BaseHybridParamsInfo params, CacheHybridWebView webView) {
        if (!TextUtils.isEmpty(params.sourceUrl)) {
            if (params.sourceUrl.startsWith("zyb:")) {
                String url = RouterManager.instance().queryRouteBy(params.sourceUrl);
                // The router result is stored as is, so an unresolved route leaves sourceUrl
                // possibly null before the next step.
                url = normalizeNullableUrl(url);
                params.sourceUrl = url;
            }
            String url = normalizeUrl(params.sourceUrl);
            params.sourceUrl = url;


            // The header map stays empty; it is only passed on the GET path.
            HashMap<String, String> extraHeaders = new HashMap<>();
            if (params.postFunction == 1) {
                webView.postUrl(params.sourceUrl, params.postParam.getBytes());
                return;
            }
            webView.loadUrl(params.sourceUrl, extraHeaders);
        } else if (!TextUtils.isEmpty(params.inputHtml)) {
            // Using the host as base URL lets relative links in the inline HTML resolve against
            // it.
            webView.loadDataWithBaseURL(NetConfig.getHost(), params.inputHtml, "text/html", "utf-8", "");
        }
    }


    @Nullable
    public static String normalizeNullableUrl(@Nullable String url) {
        // Returns its argument unchanged; it is a hook for rewriting router results.
        return url;
    }


    public static String normalizeUrl(String url) {
        return url;
    }
}

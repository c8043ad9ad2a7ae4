/*
 * Web action that opens a page url in a new activity. It uses the provider's landscape class or
 * its default open-window class, and passes the url in the "url" extra.
 */
package com.syronix.action.core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.export.HybridManager;
import com.syronix.export.IHybridProvider;
import com.syronix.page.utils.HybridQueryParseUtils;

import org.json.JSONObject;

/**
 * {"pageUrl": url}: opens the url in a new page, the landscape page when the url or the params
 * ask for land=1.
 */
public class CoreOpenWindowAction extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) {
        String url = params.optString("pageUrl");
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        IHybridProvider provider = HybridManager.getInstance().getHybridProvider();
        // A "land" param overrides the url's query value, which only serves as the default.
        // Example: params {"land":0} with url ?land=1 opens the default page. Without the param,
        // the same url opens the landscape page.
        boolean land = params.optInt("land", HybridQueryParseUtils.getLiveQueryParameterInt(url, "land", 0)) == 1;
        String className = land ? provider.getLandscapeWebActivity() : provider.configDefaultOpenWindow();
        // The provider may supply no class name; in that case nothing opens.
        if (TextUtils.isEmpty(className)) {
            return;
        }
        Intent intent = new Intent();
        // The class name is resolved within this app's own package.
        intent.setClassName(activity, className);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}

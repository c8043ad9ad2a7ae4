/*
 * Forwards each share request, every argument unchanged, to the hybrid provider registered with
 * HybridManager. It uses the activity passed in, not the one bound to this provider, so sharing
 * works even when the provider is unbound.
 */
package com.syronix.page.provider;

import android.app.Activity;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.export.HybridManager;

import java.util.List;

/** Shares through the app's provider. */
public class ShareProvider extends BaseProvider implements IShareProvider {
    @Override
    public void share(Activity activity, String title, String content, String iconUrl, String weiboContent, String url,
                      String origin, List<Integer> channels, HybridWebView.ReturnCallback callback) {
        HybridManager.getInstance().getHybridProvider().share(activity, title, content, iconUrl, weiboContent, url,
                origin, channels, callback);
    }
}

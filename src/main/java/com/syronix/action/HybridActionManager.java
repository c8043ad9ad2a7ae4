package com.syronix.action;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.export.HybridManager;
import com.syronix.export.IHybridProvider;
import com.syronix.hybrid.util.HybridLogUtils;

/**
 * Finds the action for a name: the web view's own actions first, then the core actions, then the
 * app's provider (which answers unknown names with its default action).
 */
public class HybridActionManager {
    private static final HybridActionManager INSTANCE = new HybridActionManager();

    public static HybridActionManager getInstance() {
        return INSTANCE;
    }

    private HybridActionManager() {
    }

    public WebAction getWebAction(HybridWebView webView, String name) {
        WebAction action = webView != null ? webView.getHereditaryAction(name) : null;
        if (action == null) {
            action = HybridCoreActionManager.createCoreAction(name);
        }
        if (action == null) {
            IHybridProvider provider = HybridManager.getInstance().getHybridProvider();
            action = provider.getAction(name);
            if (action == null || provider.isDefaultAction(action)) {
                HybridLogUtils.e("hybrid action not defined: " + name);
            }
        }
        return action;
    }
}

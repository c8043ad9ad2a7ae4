/*
 * Steps back in the web view's history when it can, otherwise finishes the activity. After unbind,
 * both are null and a press does nothing.
 */
package com.syronix.page.provider;

public class BackPressedProvider extends BaseProvider implements IBackPressedProvider {
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            closePage();
        }
    }

    public void closePage() {
        if (activity != null) {
            activity.finish();
        }
    }
}

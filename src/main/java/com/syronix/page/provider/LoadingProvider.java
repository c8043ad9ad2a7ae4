/*
 * Switches the hybrid page's root view between loading, error-retry, no-network and main content
 * states. It wraps a SwitchListViewUtil built over the controller's root view. init must run after
 * bind, because it reads the controller, activity and webView inherited from BaseProvider. Until
 * init runs, every show method does nothing.
 */
package com.syronix.page.provider;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.homework.common.ui.list.core.SwitchListViewUtil;
import com.syronix.page.HybridController;

public class LoadingProvider extends BaseProvider implements ILoadingProvider {
    protected SwitchListViewUtil switchListViewUtil;

    @Override
    public void bind(HybridController hybridController) {
        super.bind(hybridController);
    }

    @Override
    public void init() {
        ViewGroup rootView = mHybridController.getRootView();
        // The click listener is the retry action of the error and no-network states.
        switchListViewUtil = new SwitchListViewUtil(activity, rootView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying reloads the current page in the web view rather than rebuilding the
                // view.
                webView.reload();
            }
        });
    }

    @Override
    public void showCustomLoadingView(View loadingView) {
        if (switchListViewUtil != null) {
            switchListViewUtil.showView(SwitchListViewUtil.ViewType.LOADING_VIEW, loadingView);
        }
    }

    @Override
    public void showLoadingErrorRetry() {
        showView(SwitchListViewUtil.ViewType.LOADING_ERROR_RETRY);
    }

    @Override
    public void showLoadingView() {
        showView(SwitchListViewUtil.ViewType.LOADING_VIEW);
    }

    @Override
    public void showMainView() {
        showView(SwitchListViewUtil.ViewType.MAIN_VIEW);
    }

    @Override
    public void showNoNetworkView() {
        showView(SwitchListViewUtil.ViewType.NO_NETWORK_VIEW);
    }

    /**
     * Shared by the four fixed-state methods; the null check lets them be called safely before
     * init.
     */
    protected void showView(SwitchListViewUtil.ViewType viewType) {
        if (switchListViewUtil != null) {
            switchListViewUtil.showView(viewType);
        }
    }

    @Override
    public void unbind() {
    }
}

package com.syronix.page.provider;

import android.view.View;

/** Which of loading, error, no-network or the page itself a hybrid page shows. */
public interface ILoadingProvider extends IProvider {
    void showCustomLoadingView(View loadingView);

    void showLoadingErrorRetry();

    void showLoadingView();

    void showMainView();

    void showNoNetworkView();
}

/*
 * Hands out a page's providers by role, and binds or unbinds them together with the page's
 * controller.
 */
package com.syronix.page.provider;

import com.syronix.page.HybridController;

public interface IProviderFactory {
    IKeyBoardProvider getKeyBoardProvider();

    IShareProvider getShareProvider();

    IBackPressedProvider getBackPressedProvider();

    ILoadingProvider getLoadingProvider();

    INlogProvider getNlogProvider();

    void bind(HybridController hybridController);

    void unbind();
}

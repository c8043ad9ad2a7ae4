package com.syronix.page.provider;

import com.syronix.page.HybridController;

/** A part of a hybrid page's behaviour, bound to the page's controller. */
public interface IProvider {
    void bind(HybridController hybridController);

    void init();

    void unbind();
}

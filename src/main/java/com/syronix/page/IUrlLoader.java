package com.syronix.page;

import com.syronix.page.model.BaseHybridParamsInfo;
import com.syronix.widget.CacheHybridWebView;

/** Loads a page's source (url, post or inline html) into its web view. */
public interface IUrlLoader {
    void load(BaseHybridParamsInfo params, CacheHybridWebView webView);
}

package com.syronix.page.setting;

import com.syronix.common.web.WebSettings;
import com.syronix.page.model.BaseHybridParamsInfo;
import com.syronix.page.model.DefaultHybridParamsInfo;

/** Scripts and DOM storage on; wide view port when the page asks for it. */
public class DefaultHybridSetting implements IHybridSetting<WebSettings, BaseHybridParamsInfo> {
    @Override
    public void apply(WebSettings settings, BaseHybridParamsInfo params) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (params instanceof DefaultHybridParamsInfo && ((DefaultHybridParamsInfo) params).useWideViewPort) {
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
    }
}

package com.syronix.page.setting;

import com.syronix.common.web.WebSettings;
import com.syronix.page.model.BaseHybridParamsInfo;

/** Sets up a page's web settings from its parameters. */
public interface IHybridSetting<S extends WebSettings, P extends BaseHybridParamsInfo> {
    void apply(S settings, P params);
}

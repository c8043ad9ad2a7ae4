package com.syronix.xiaolushizi;

import com.baidu.homework.common.utils.PreferenceUtils;

public enum CommonPreference implements PreferenceUtils.DefaultValueInterface {

    KEY_CUID(""), // 设备cuid
    KEY_INSTALL_STAT(0), // 0: first launch not yet reported
    KEY_MSA_OAID(""),
    SP_ENV("null"), // Config.BBExtend env; "null" is ONLINE
    SERVER_VC_NAME(""), // host + version name the antispam was set up for
    KEY_APP_PERFORMANCE_NETWORK_MONITOR(false),
    SP_WEBVIEW_CACHE(""), // "32" or "64": ABI the webview cache was made under
    KEY_CRONET_HTTP_ENABLED(false),
    KEY_CRONET_WEBSOCKET_ENABLED(false);

    private Object defaultObj;

    private CommonPreference(Object obj) {
        this.defaultObj = obj;
    }

    @Override
    public Object getDefaultValue() {
        return this.defaultObj;
    }

    @Override
    public String getNameSpace() {
        return "CommonPreference";
    }
}

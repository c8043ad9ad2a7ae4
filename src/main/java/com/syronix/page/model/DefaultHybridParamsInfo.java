/*
 * Adds page flags to the base parameters. After the base parsing, it reads the url's land and
 * isshare query values into landscapeType and isShowShare.
 */
package com.syronix.page.model;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Page parameters common to the hybrid pages: orientation, share button, back gestures.
 */
public class DefaultHybridParamsInfo extends BaseHybridParamsInfo {
    public boolean ableSlipBack;
    public int useHybridCoreActionSwitch;
    public int landscapeType;
    public boolean isShowShare;
    public boolean ignoreUnknownProtocol;
    public boolean useWideViewPort;
    public boolean stayApp;
    public boolean forbiddenSendPageActiveEvent;

    @Override
    protected void parseInputUrlParams() {
        super.parseInputUrlParams();
        if (TextUtils.isEmpty(inputUrl)) {
            return;
        }
        Uri uri = Uri.parse(inputUrl);
        // Each field's current value is passed as the fallback for its query parameter.
        landscapeType = HybridParamsInfoUtil.getQueryParameterInt(uri, "land", landscapeType);
        isShowShare = HybridParamsInfoUtil.getQueryParameterBoolean(uri, "isshare", isShowShare);
    }
}

/*
 * Supplies the device, app and network values that log records carry; subclasses must give the
 * batch and single upload URLs and may override any getter whose default is empty or fixed.
 */
package com.syronix.rlog.logger;

import android.content.Context;

import androidx.annotation.NonNull;

import com.baidu.homework.base.InitApplication;
import com.dradenor.net.ZybNetwork;

public abstract class RLogDelegate {

    /**
     * Used only by the screen width and height getters.
     */
    private final Context appContext;

    public RLogDelegate(@NonNull Context context) {
        appContext = context;
    }

    @NonNull
    public abstract String getBatchUploadUrl();

    @NonNull
    public abstract String getSingleUploadUrl();

    public String getCuid() {
        return InitApplication.getCuid();
    }

    @Deprecated
    public String getNetworkIp() {
        return "";
    }

    public String getDid() {
        return "";
    }

    /**
     * Defaults to the string -1 rather than empty until a subclass supplies a user id.
     */
    public String getUserId() {
        return "-1";
    }

    public String getChannel() {
        return InitApplication.getChannel();
    }

    public String getNetworkType() {
        return RLogAdapter.getNetworkType();
    }

    public String getOperatorId() {
        return ZybNetwork.getInstance().getOperatorId();
    }

    public String getRecallConfig() {
        return "";
    }

    public String getAppVersionName() {
        return InitApplication.getVersionName();
    }

    /**
     * Both screen sizes are read again from the stored context on each call.
     */
    public int getScreenHeight() {
        return ScreenUtil.getScreenHeight(appContext);
    }

    public int getScreenWidth() {
        return ScreenUtil.getScreenWidth(appContext);
    }

    public String getAdid() {
        return "";
    }
}

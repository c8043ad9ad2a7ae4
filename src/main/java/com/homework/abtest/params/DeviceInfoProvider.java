package com.homework.abtest.params;

/**
 * Device facts sent with every AB request.
 */
public interface DeviceInfoProvider {
    String getOperatorId();

    String getNetworkType();

    String getOsVersion();

    String getModel();

    String getOsName();

    String getPlatform();
}

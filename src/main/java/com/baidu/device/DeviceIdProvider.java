package com.baidu.device;

/** The device id under the name the app start uses; hands on to DeviceIdManager. */
public final class DeviceIdProvider {

    public static final DeviceIdProvider INSTANCE = new DeviceIdProvider();

    private DeviceIdProvider() {
    }

    public String getDid() {
        return DeviceIdManager.INSTANCE.getDeviceId();
    }
}

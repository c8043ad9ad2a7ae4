/*
 * Returns the app's device id by passing the Application held in InitApplication to
 * DeviceInfoUtils.getDeviceId; INSTANCE is the only instance, since the constructor is private.
 */
package com.baidu.device;

import com.baidu.device.utils.DeviceInfoUtils;
import com.baidu.homework.base.InitApplication;

/** The app's device id (did); see DeviceIdUtils. */
public final class DeviceIdManager {

    public static final DeviceIdManager INSTANCE = new DeviceIdManager();

    private DeviceIdManager() {
    }

    public String getDeviceId() {
        return DeviceInfoUtils.getDeviceId(InitApplication.getApplication());
    }
}

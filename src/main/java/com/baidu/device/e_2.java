package com.baidu.device;

/** The device id under the short name DeviceSdk uses (e_2.d.a()); hands on to DeviceIdManager. */
public final class e_2 {

    public static final e_2 d = new e_2();

    private e_2() {
    }

    public String a() {
        return DeviceIdManager.INSTANCE.getDeviceId();
    }
}

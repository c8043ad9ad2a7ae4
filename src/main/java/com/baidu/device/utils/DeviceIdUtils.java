package com.baidu.device.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id (did): 32 lower-case hex digits, made once from ANDROID_ID, brand and model (or a
 * random UUID when there is no ANDROID_ID) and kept in preferences, so it stays the same.
 */
public class DeviceIdUtils {

    static final String PREF_NAME = "device_id";
    static final String KEY_DID = "did";

    public static synchronized String resolveDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String did = sp.getString(KEY_DID, "");
        if (!TextUtils.isEmpty(did) && DeviceInfoUtils.HexValidator.isHex32(did)) {
            return did;
        }
        String androidId = DeviceInfoUtils.getAndroidId(context);
        String seed = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString()
                : androidId + DeviceInfoUtils.getBrand() + DeviceInfoUtils.getModel();
        did = CryptoUtils.md5Hex(seed);
        sp.edit().putString(KEY_DID, did).apply();
        return did;
    }
}

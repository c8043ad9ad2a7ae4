/*
 * Declares two static tables: an ordered list of SDK module names and a map from short permission
 * keys to full Android permission names.
 */
package com.syronix.xiaolushizi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class Configuration {
    public static final ArrayList<String> sdkNameList = new ArrayList<String>(Arrays.asList(
            "DeviceSdk",
            "IWechatSdk",
            "PackageSdk",
            "PermissionSdk",
            "TrackerSdk",
            "DownloaderSdk",
            "VoiceTestSdk",
            "CameraSdk"));

    /**
     * Keys are the permission names without the "android.permission." prefix; get returns null for
     * any key not listed.
     */
    public static final HashMap<String, String> permList = new HashMap<String, String>() {
        {
            put("RECORD_AUDIO", "android.permission.RECORD_AUDIO");
            put("INSTALL_PACKAGES", "android.permission.INSTALL_PACKAGES");
            put("READ_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
            put("WRITE_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
            put("INTERNET", "android.permission.INTERNET");
            put("READ_PHONE_STATE", "android.permission.READ_PHONE_STATE");
            put("BODY_SENSORS", "android.permission.BODY_SENSORS");
            put("READ_SMS", "android.permission.READ_SMS");
            put("SEND_SMS", "android.permission.SEND_SMS");
            put("RECEIVE_SMS", "android.permission.RECEIVE_SMS");
            put("REQUEST_INSTALL_PACKAGES", "android.permission.REQUEST_INSTALL_PACKAGES");
        }
    };
}

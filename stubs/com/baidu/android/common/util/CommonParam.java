/*
 * Stand-in for Baidu's CUID library (not served): the CUID is the upper-case MD5 of the device's
 * ANDROID_ID (a random UUID when there is none) followed by "|0".
 */
package com.baidu.android.common.util;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.UUID;

public class CommonParam {

    public static String getCUID(Context context) {
        String seed = null;
        try {
            seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (seed == null || seed.length() == 0) {
            seed = UUID.randomUUID().toString();
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.append("|0").toString();
        } catch (Exception e) {
            return "";
        }
    }
}

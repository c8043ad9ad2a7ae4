package com.dradenor.privacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * Device data that may be read only after the user agreed to the privacy policy; before that each
 * getter answers its empty or default value without reading anything.
 */
public class PrivateApis {
    private static final String TAG = "PrivateApis";

    private static boolean allowed(String api) {
        if (ContextHolder.isInitUserPrivacy()) {
            return true;
        }
        if (ContextHolder.isDebug()) {
            Log.w(TAG, api + " read before privacy agreement");
        }
        return false;
    }

    public static String getAndroidId(Context context) {
        if (!allowed("androidId")) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Name of the current network operator, or defaultValue.
     */
    public static String getOperatorName(Context context, String defaultValue) {
        if (!allowed("operatorName")) {
            return defaultValue;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return TextUtils.isEmpty(name) ? defaultValue : name;
    }

    /**
     * Name of the SIM's provider, or "".
     */
    public static String getProviderName(Context context) {
        if (!allowed("providerName")) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    /**
     * The hardware serial number, or "" where the system refuses it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSN(Context context) {
        if (!allowed("sn")) {
            return "";
        }
        try {
            String sn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
            return sn == null || Build.UNKNOWN.equals(sn) ? "" : sn;
        } catch (SecurityException e) {
            return "";
        }
    }
}

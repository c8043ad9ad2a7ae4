package com.syronix.baseutil;

import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.device.utils.CryptoUtils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Request signing. init makes this install's secret once and keeps it in the process's antispam
 * preferences (AntispamUtil); getSign signs the sorted request params with it, and getRc4Key derives
 * the RC4 key of a version from it. resetAntispam drops a secret made before the given time, so that
 * the next init makes a new one and the update listeners get the new key.
 */
public class AntiSpam {
    private static final List<UpdateListener> sListeners = new CopyOnWriteArrayList<>();
    private static final String KEY_CREATED = "KEY_ANTISPAM_CREATED";
    private static String sLastVersion = "";

    public static void addUpdateListener(UpdateListener listener) {
        sListeners.add(listener);
    }

    public static synchronized void init() {
        if (isInitSuccess()) {
            return;
        }
        byte[] secret = new byte[16];
        new SecureRandom().nextBytes(secret);
        AntispamUtil.setString(AntispamUtil.KEY_ANTISPAM_SIGN_A, CryptoUtils.md5Hex(new String(secret, StandardCharsets.ISO_8859_1)));
        AntispamUtil.setString(AntispamUtil.KEY_ANTISPAM_SIGN_B, CryptoUtils.md5Hex(AntispamUtil.getString(AntispamUtil.KEY_ANTISPAM_SIGN_A)));
        AntispamUtil.setString(KEY_CREATED, String.valueOf(SystemClock.elapsedRealtime()));
        if (!TextUtils.isEmpty(sLastVersion)) {
            String key = getRc4Key(sLastVersion);
            for (UpdateListener listener : sListeners) {
                listener.onUpdate(key);
            }
        }
    }

    public static boolean isInitSuccess() {
        return !TextUtils.isEmpty(AntispamUtil.getString(AntispamUtil.KEY_ANTISPAM_SIGN_A));
    }

    /** Signs the params, in sorted order; "" before init. */
    public static String getSign(List<String> params) {
        if (!isInitSuccess()) {
            return "";
        }
        List<String> sorted = new ArrayList<>(params);
        Collections.sort(sorted);
        return CryptoUtils.md5Hex(TextUtils.join("&", sorted) + AntispamUtil.getString(AntispamUtil.KEY_ANTISPAM_SIGN_A));
    }

    public static String getRc4Key(String versionCode) {
        return getRc4Key(versionCode, true);
    }

    /** With wait, a missing secret is made first; without, the key is "" until init has run. */
    public static String getRc4Key(String versionCode, boolean wait) {
        sLastVersion = versionCode;
        if (wait) {
            init();
        }
        if (!isInitSuccess()) {
            return "";
        }
        return CryptoUtils.md5Hex(versionCode + AntispamUtil.getString(AntispamUtil.KEY_ANTISPAM_SIGN_B)).substring(0, 16);
    }

    /** Drops the secret if it was made before time (elapsed realtime, ms). */
    public static synchronized void resetAntispam(long time) {
        String created = AntispamUtil.getString(KEY_CREATED);
        if (!TextUtils.isEmpty(created) && Long.parseLong(created) <= time) {
            AntispamUtil.setString(AntispamUtil.KEY_ANTISPAM_SIGN_A, "");
            AntispamUtil.setString(AntispamUtil.KEY_ANTISPAM_SIGN_B, "");
            AntispamUtil.setString(KEY_CREATED, "");
        }
    }
}

/*
 * Stores anti-spam values in a shared-preferences file named after the current process, and holds
 * a URL in memory. The process name and file name are worked out lazily on first use, or set
 * directly through setProcessName.
 */
package com.syronix.baseutil;

import android.text.TextUtils;

import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.common.utils.ProcessUtils;

public class AntispamUtil {
    public static final String KEY_ANTISPAM = "antispam";
    public static final String KEY_ANTISPAM_SIGN_A = "KEY_ANTISPAM_SIGN_A";
    public static final String KEY_ANTISPAM_SIGN_B = "KEY_ANTISPAM_SIGN_B";
    private static volatile String sUrl;
    private static String sProcessName;
    private static String sPreferenceName;

    private static synchronized void initPreference() {
        // Either name being empty triggers a recompute, so a value set through setProcessName is
        // kept as long as both are non-empty.
        if(TextUtils.isEmpty(sProcessName) || TextUtils.isEmpty(sPreferenceName)) {
            sProcessName = ProcessUtils.getCurrentProcessName(InitApplication.getApplication());
            // For a process named "app:push" this gives the file name "app:push_antispam", so each
            // process keeps separate values.
            sPreferenceName = sProcessName + "_" + "antispam";
        }
    }

    public static synchronized String getCurrentProcessName() {
        initPreference();
        return sProcessName;
    }

    public static String getUrl() {
        return sUrl;
    }

    public static final void setProcessName(String processName) {
        sProcessName = processName;
        // This sets the file name without the lock used by initPreference.
        sPreferenceName = sProcessName + "_" + "antispam";
    }

    public static void setUrl(String url) {
        // A null or empty url is ignored, so an earlier stored URL is kept.
        if(!TextUtils.isEmpty(url)) {
            sUrl = url;
        }
    }

    public static final void setString(String strKey, String strValue) {
        initPreference();
        PreferenceUtils.fetchPreference(sPreferenceName)
                .edit()
                .putString(strKey, strValue)
                .apply();
    }

    public static final String getString(String strKey) {
        initPreference();
        return PreferenceUtils.fetchPreference(sPreferenceName)
                .getString(strKey, "");
    }
}

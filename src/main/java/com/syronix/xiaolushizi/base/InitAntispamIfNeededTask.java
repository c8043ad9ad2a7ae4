/*
 * Resets anti-spam signing and the RC4 key only when the stored host-plus-version marker differs
 * from the current one, which happens on first run, after a host switch or after an upgrade.
 */
package com.syronix.xiaolushizi.base;

import android.os.SystemClock;

import com.baidu.homework.common.utils.PreferenceUtils;
import com.syronix.baseutil.AntiSpam;
import com.syronix.xiaolushizi.CommonPreference;
import com.syronix.xiaolushizi.common.RC4Helper;

public class InitAntispamIfNeededTask {
    public static void init() {
        if (!PreferenceUtils.getString(CommonPreference.SERVER_VC_NAME).equals(Config.getHost() + BaseApplication.getVersionName())) {
            PreferenceUtils.setString(CommonPreference.SERVER_VC_NAME, Config.getHost() + BaseApplication.getVersionName());
            // The marker is already saved at this point, so if these classes are missing the
            // NoClassDefFoundError is ignored and the reset is not retried on the next launch.
            try {
                AntiSpam.resetAntispam(SystemClock.elapsedRealtime());
                RC4Helper.getInstance().resetKey();
                AntiSpam.init();
            } catch (NoClassDefFoundError e) {
            }
        }
    }
}

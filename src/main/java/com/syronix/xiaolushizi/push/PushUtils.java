package com.syronix.xiaolushizi.push;

import android.app.Application;
import android.content.Context;

import com.baidu.homework.base.InitApplication;
import com.homework.lib_techain_push.PushConfig;
import com.homework.lib_techain_push.PushManager;
import com.homework.lib_techain_push.UserInfo;

/**
 * Starts techain push for the app: its keys, the message handler and the user to bind.
 */
public class PushUtils {
    private static final String APP_KEY = "YOUR_TECHAIN_APP_KEY";
    private static final String APP_SECRET = "YOUR_TECHAIN_APP_SECRET";
    private static final int DELAY_MS = 1000;

    public static void register(Context context) {
        Application application = (Application) context.getApplicationContext();
        PushConfig config = new PushConfig(application, APP_KEY, APP_SECRET, DELAY_MS, new PushMessageHandler(), new UserInfo() {
            @Override
            public void setSmallIcon() {
                // the SDK shows its notifications with the app icon
            }

            @Override
            public String getAppId() {
                return InitApplication.getAppid();
            }

            @Override
            public String getCuid() {
                return InitApplication.getCuid();
            }

            @Override
            public int getGradeId() {
                // the app keeps no grade
                return 0;
            }
        });
        PushManager.init(config, InitApplication.isQaOrDebug());
    }
}

/*
 * Enables ZPM and initializes it with a provider that reports the app version and a host. The host
 * is the production endpoint when CommonData.jsEnvOnlineOrTips() is true, otherwise the base test
 * endpoint.
 */
package com.syronix.xiaolushizi.base;

import com.syronix.xiaolushizi.CommonData;
import com.syronix.zpm.ZPM;
import com.syronix.zpm.router.callback.IZPMProvider;

public class ZPMInitTask {

    public static void initZpm() {
        ZPM.getInstance().enable(true);
        ZPM.getInstance().init(new IZPMProvider() {

            @Override
            public String getAppVersion() {
                return BaseApplication.getVersionName();
            }

            @Override
            public String getHost() {
                return CommonData.jsEnvOnlineOrTips() ? "https://zpm.site-b.example" : "https://zpm-base-e.site-c.cc.example";
            }
        });
    }
}

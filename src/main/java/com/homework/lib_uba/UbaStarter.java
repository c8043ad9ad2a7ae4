/*
 * Guards UBA startup so that the config is applied and UbaCore.start runs once per process.
 */
package com.homework.lib_uba;

import com.baidu.homework.uba.api.UBAConfig;
import com.homework.lib_datareport.util.ApmInfo;
import com.homework.lib_datareport.util.LogUtils2;

/**
 * Start UBA.
 */
public class UbaStarter {

    private static volatile boolean attached = false;

    /**
     * Attach UBA.
     *
     * @param config the config of UBA.
     */
    public static synchronized void attach(UBAConfig config) {
        // A repeat call only logs and returns; its config, including its debug flag, is ignored.
        if (attached) {
            LogUtils2.debugDetailed("datareport_debug", "Client", "attach apm.version(" + ApmInfo.getVersion() + ") already attached");
            return;
        }
        // Debug is set before the log lines below, so they already follow the new setting.
        ApmInfo.debug = config.debug;
        attached = true;

        LogUtils2.debugDetailed("datareport_debug", "Client", "attach apm.version(" + ApmInfo.getVersion() + ")");
        UbaCore.getInstance().setConfig(config);
        UbaCore.getInstance().start();
    }
}

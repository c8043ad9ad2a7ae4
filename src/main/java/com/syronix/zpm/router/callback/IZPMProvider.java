/*
 * Supplies the app version, which is compared against the stored one to detect upgrades, and a
 * host string.
 */
package com.syronix.zpm.router.callback;

public interface IZPMProvider {

    /**
     * 版本号 1.2.3
     */
    String getAppVersion();

    String getHost();
}

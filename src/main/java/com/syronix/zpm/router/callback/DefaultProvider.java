/*
 * Fallback provider that returns an empty app version and a fixed router host address.
 */
package com.syronix.zpm.router.callback;

public class DefaultProvider implements IZPMProvider {

    @Override
    public String getAppVersion() {
        return "";
    }

    @Override
    public String getHost() {
        return "https://router.example";
    }
}

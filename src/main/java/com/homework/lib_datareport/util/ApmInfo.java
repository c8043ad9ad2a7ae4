/*
 * Holds the library's fixed version string; the debug flag comes from DebugConfig.
 */
package com.homework.lib_datareport.util;

public class ApmInfo extends DebugConfig {
    private static final String VERSION = "0.1.6-rc1";

    public static String getVersion() {
        return VERSION;
    }
}

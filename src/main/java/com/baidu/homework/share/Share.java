/*
 * Static entry points that both return the single shared ShareConfig instance.
 */
package com.baidu.homework.share;

public class Share {

    public static ShareConfig getShareConfig() {
        return ShareConfig.get();
    }

    public static ShareConfig init() {
        return ShareConfig.get();
    }

}

package com.baidu.homework.common.utils;

import com.baidu.homework.base.INetConfig;
import com.baidu.homework.base.NetConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** Cookies of the app's login, as the app's INetConfig supplies them. */
public class CookieHelper {

    /** The cookies ("name=value") a request to url carries. */
    public static List<String> getCookieHeaders(String url, Type type) {
        List<String> cookies = new ArrayList<>();
        INetConfig config = NetConfig.getConfig();
        if (config != null) {
            config.processCookieHeader(type, cookies);
        }
        return cookies;
    }

    /** Writes the login cookies for url into the web view's cookie store. */
    public static void setupCookie(String url) {
        INetConfig config = NetConfig.getConfig();
        if (config != null) {
            config.processLoginCookie(url);
        }
    }
}

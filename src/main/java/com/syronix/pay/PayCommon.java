/*
 * Static helpers for the pay module: they append common or signed parameters to URLs, build a
 * cookie header, identify the host app by package name, and hold two process-wide volatile flags.
 * init marks the module as initialized and sets up logging from the app's QA/debug setting. It
 * then returns the PayConfig singleton so the caller can chain its setup methods.
 */
package com.syronix.pay;

import android.text.TextUtils;

import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.net.Net;
import com.baidu.homework.common.utils.CookieHelper;
import com.syronix.pay.util.LogcatHelper;

import java.util.ArrayList;
import java.util.List;

public class PayCommon {

    private volatile static boolean isNewSdk;
    private volatile static boolean isInit;

    private PayCommon() {

    }

    /**
     * Any Throwable from the network layer is logged and turned into "", so on failure callers get
     * an empty string, not the input url.
     */
    public static String getCommonParams(String url) {
        try {
            return Net.appendCommonParams(url);
        } catch (Throwable throwable) {
            LogcatHelper.eTrace(throwable);
        }
        return "";
    }

    public static String getCommonParamsAndSign(String url) {
        try {
            return Net.signUrlString(url);
        } catch (Throwable throwable) {
            LogcatHelper.eTrace(throwable);
        }
        return "";
    }

    public static PayConfig init() {

        // Set first, so isInit reports true even if the logging setup that follows throws.
        isInit = true;

        LogcatHelper.init(InitApplication.isQaOrDebug());

        LogcatHelper.e("paySdk init start");

        PayConfig payConfig = PayConfig.getInstance();

        return payConfig;
    }


    public static boolean isAirclassApp() {
        // Compares the running application's package name with a fixed id; the two checks that
        // follow work the same way.
        return "com.syronix.airclass".equals(InitApplication.getApplication().getPackageName());
    }

    public static boolean isTeacherApp() {
        return "com.syronix.airteacher".equals(InitApplication.getApplication().getPackageName());
    }

    public static boolean isZybApp() {
        return "com.baidu.homework".equals(InitApplication.getApplication().getPackageName());
    }

    public static String getCookies(String url) {
        List<String> cookies = CookieHelper.getCookieHeaders(url, String.class);
        // Joins the cookie headers into one header value, e.g. ["a=1","b=2"] becomes "a=1; b=2"; a
        // null list gives "".
        String cookie = TextUtils.join("; ", cookies == null ? new ArrayList<String>() : cookies);
        return cookie;
    }

    public static boolean isInit() {
        return isInit;
    }

    /**
     * Reads the singleton flag that PayConfig.openDebug sets, not the logging mode chosen in init.
     */
    public static boolean isDebug() {
        return PayConfig.getInstance().isDebug();
    }

    public static boolean isIsNewSdk() {
        return isNewSdk;
    }

    public static void setIsNewSdk(boolean isNewSdk) {
        PayCommon.isNewSdk = isNewSdk;
    }
}

/*
 * Network settings the shared HTTP layer calls into. They cover host selection with per-service
 * overrides, RC4 encryption and anti-spam signing, login cookie injection, and recovery after a
 * signature error. The constructor can also hook HTTP performance metering, which reports request
 * timings with query strings stripped.
 */
package com.syronix.xiaolushizi.base;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.baidu.homework.base.AbsNetConfig;
import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.net.ErrorCode;
import com.baidu.homework.common.net.Net;
import com.baidu.homework.common.net.core.HWNetwork;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.common.utils.SafeNumberUtils;
import com.baidu.homework.common.utils.TextUtil;
import com.syronix.baseutil.AntiSpam;
import com.syronix.common.web.CookieManager;
import com.syronix.xiaolushizi.CommonPreference;
import com.syronix.xiaolushizi.common.RC4Helper;
import com.syronix.xiaolushizi.user.UserManager;
import com.dradenor.base.ExceptionReporter;
import com.dradenor.net.perf.HttpPerfManager;
import com.dradenor.nlog.statistics.Statistics;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetConfigImpl extends AbsNetConfig {
    /**
     * Host regexes that select which requests the performance manager meters.
     */
    public static final String[] INCLUDE_PATTERNS = {"^.*\\.site-a\\..*$", "^.*\\.site-b\\..*$"};
    public static final String[] EXCLUDE_PATTERNS = {""};

    public NetConfigImpl() {

        // Metering is installed only when this preference is already set at construction time;
        // later changes need a new instance.
        if (PreferenceUtils.getBoolean(CommonPreference.KEY_APP_PERFORMANCE_NETWORK_MONITOR)) {
            HttpPerfManager.getInstance().init(INCLUDE_PATTERNS, EXCLUDE_PATTERNS, (status, meter) -> {
                // Rewrites the recorded URL without query or fragment before the parameters are
                // read below.
                meter.putPerfMap("url", pruneUrl(meter.getPerfData("url")));
                String[] params = meter.getPerfMeterData();
                // Failures are always reported; successes only in QA/debug builds or when
                // performance logging is enabled.
                if (InitApplication.isQaOrDebug() || !status || Statistics.INSTANCE.enablePerformanceLog()) {
                    if (status) {
                        Statistics.INSTANCE.onNlogStatEvent("NetPerf_ReqSuc", params);
                    } else {
                        Statistics.INSTANCE.onNlogStatEvent("NetPerf_ReqFail", params);
                    }
                }
            });
        }
    }

    public static String pruneUrl(String url) {
        if (url != null) {
            int index1 = url.indexOf("?");
            int index2 = url.indexOf("#");
            String r = null;
            if (index1 >= 0 && index2 >= 0) {
                r = url.substring(0, Math.min(index1, index2));
            } else if (index1 >= 0) {
                r = url.substring(0, index1);
            } else if (index2 >= 0) {
                r = url.substring(0, index2);
            }
            if (!TextUtils.isEmpty(r)) {
                url = r;
            }
        }
        return url;
    }

    /**
     * Convenience overload that encrypts without the post-safe option.
     */
    public <T> T encrypt(T data) {
        return encrypt(data, false);
    }

    @Override
    public <T> T encrypt(T data, boolean usePostSafe) {
        return RC4Helper.getInstance().encrypt(data, usePostSafe);
    }

    @Override
    public <T> T decrypt(T src) {
        return RC4Helper.getInstance().decrypt(src);
    }

    @Override
    public String getHost() {
        Log.d("BaseUtil", "getHost():" + Config.getHost());
        return Config.getHost();
    }

    @Override
    public String getSignFromBaseUtil(List<String> params) {
        return AntiSpam.getSign(params);
    }

    @Override
    public boolean isBaseUtilInitSuccess() {
        return AntiSpam.isInitSuccess();
    }

    @Override
    public String getOnlineHost() {
        return "www.site-a.example";
    }

    /**
     * Adds an encoded ZYBUSS cookie only when the user is logged in and the token is non-empty;
     * otherwise the list is left untouched.
     */
    @Override
    public void processCookieHeader(Type type, List<String> cookies) {
        if (UserManager.getInstance().isLogin()) {
            String zybuss = UserManager.getInstance().getZybUss();
            if (!TextUtils.isEmpty(zybuss)) {
                zybuss = TextUtil.encode(zybuss);
                cookies.add("ZYBUSS=" + zybuss);
            }
        }
    }

    @Override
    public void processErrorCode(Request request, ErrorCode errorCode) {
        // On an anti-spam signature error, the anti-spam state and the RC4 key are reset together
        // so the next request signs and encrypts with fresh material.
        if (errorCode == ErrorCode.ANTISPAM_SIGNERR) {
            try {
                long now = SystemClock.elapsedRealtime();
                Map<String, String> params = Net.getParams(request);
                // prefer the time value carried by the failed request
                if (params.containsKey("kakorrhaphiophobia")) {
                    now = SafeNumberUtils.toLong(params.get("kakorrhaphiophobia"));
                }
                AntiSpam.resetAntispam(now);
                RC4Helper.getInstance().resetKey();
            } catch (Throwable ex) {
                // Errors here are reported instead of thrown, so the original request's error
                // handling is not disturbed.
                ExceptionReporter.report(ex);
            }
        }
    }

    @Override
    public void processLoginCookie(String url) {
        // When logged out, the same cookie gets an expiry date in 1970, which makes the WebView
        // delete it instead of setting it.
        StringBuilder sb = new StringBuilder();
        sb.append("ZYBUSS=").append(UserManager.getInstance().getZybUss()).append(";path=/;");
        if (!UserManager.getInstance().isLogin()) {
            sb.append("expires=Thu, 01-Jan-1970 00:00:10 GMT;");
        }
        final String wvvalue = sb.toString();

        final List<String> domainlist = Arrays.asList(new String[]{
                "site-d.example",
                "site-b.cc.example",
                "site-e.example",
                "site-a.example",
                "site-c.example",
                "site-c.cc.example",
                "site-b.example",
                "site-f.example",
                "site-g.example",
        });
        // A NullPointerException from the cookie manager is swallowed, which can leave only some
        // domains updated and skip the flush.
        try {
            for (String domain : domainlist) {
                // wvvalue was captured before this point, so the builder can be reused for each
                // domain.
                sb.setLength(0);
                sb.append(wvvalue).append("domain=").append(domain).append(";");
                // The cookie is set against both the page URL and the bare domain.
                CookieManager.getInstance().setCookie(url, sb.toString());
                CookieManager.getInstance().setCookie(domain, sb.toString());
                // When tips mode is on, a "__tips__=1" cookie is added for every domain as well.
                if(HWNetwork.isEnableTips()){
                    sb.setLength(0);
                    sb.append("__tips__=1; domain=").append(domain).append(";");
                    CookieManager.getInstance().setCookie(url, sb.toString());
                    CookieManager.getInstance().setCookie(domain, sb.toString());
                }
            }
            // Writes the cookies to persistent storage after all domains are handled.
            CookieManager.getInstance().flush();
        } catch (NullPointerException e) {
        }
    }

    /**
     * Maps a service key to the host that replaces the default online host for that service.
     */
    private static Map<String, String> CHANGE_HOST_MAP = new HashMap<>();

    @Override
    public String getHost(String key) {
        String host = getHost();
        String newHost = CHANGE_HOST_MAP.get(key);
        if (CHANGE_HOST_MAP.containsKey(key) && !newHost.equals("www.site-a.example")) {
            host = host.replace("www.site-a.example", newHost);
        }
        return host;
    }

    @Override
    public void processZybussForInput(InputBase inputBase, ArrayList<String> cookieList, StringBuilder postCookie) {
        if (UserManager.getInstance().isLogin()) {
            String zybuss = UserManager.getInstance().getZybUss();
            if (!TextUtils.isEmpty(zybuss)) {
                // The cookie list gets the raw token, while the POST cookie string gets the
                // encoded form, prefixed with '&'.
                cookieList.add("ZYBUSS=" + zybuss);
                postCookie.append("&ZYBUSS=").append(TextUtil.encode(zybuss));
            }
        }
    }

    @Override
    public Map<String, String> getExtraNetCommonParams() {
        // No extra common parameters are added to requests.
        return null;
    }

    static {
        // Several keys can share one target host; "userinfra" and "antispam" both map to the same
        // server.
        CHANGE_HOST_MAP.put("adx", "syh.site-a.example");
        CHANGE_HOST_MAP.put("saas-msg", "msg.site-a.example");
        CHANGE_HOST_MAP.put("saas-passport", "passport.site-a.example");
        CHANGE_HOST_MAP.put("sell", "sell.site-b.example");
        CHANGE_HOST_MAP.put("userinfra", "pluto.site-b.example");
        CHANGE_HOST_MAP.put("resource", "resourceserver.site-a.example");
        CHANGE_HOST_MAP.put("antispam", "pluto.site-b.example");
    }
}

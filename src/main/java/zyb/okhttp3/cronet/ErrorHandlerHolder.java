package zyb.okhttp3.cronet;

import android.app.Application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds what the app hands to the network stack: its context, common params, DoH settings, the cache path and
 * the report, stat and RLog callbacks.
 */
public class ErrorHandlerHolder {
    private static Application sApplication;
    private static final Map<String, String> sCommonParams = new ConcurrentHashMap<>();
    private static String sDohDomains;
    private static String sDohTemplate;
    private static String sCachePath;
    private static int sLogLevel;
    private static StatCallback sStatCallback;
    private static ReportCallback sReportCallback;
    private static RLogCallback sRLogCallback;

    public static void init(Application application) {
        sApplication = application;
    }

    static Application getApplication() {
        return sApplication;
    }

    public static void setCommonParam(String key, String value) {
        sCommonParams.put(key, value);
    }

    /** Domains resolved over DoH, the DoH url template and the DoH server ips (";"-separated, kept by DohIpManager). */
    public static void setDnsConfig(String domains, String dohTemplate, String ips) {
        sDohDomains = domains;
        sDohTemplate = dohTemplate;
        if (sApplication != null) {
            DohIpManager.saveDohIps(sApplication, ips);
        }
    }

    public static void setCachePath(String path) {
        sCachePath = path;
    }

    static String getCachePath() {
        return sCachePath;
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void setStatCallback(StatCallback callback) {
        sStatCallback = callback;
    }

    public static void setReportCallback(ReportCallback callback) {
        sReportCallback = callback;
    }

    public static void setRLogCallback(RLogCallback callback) {
        sRLogCallback = callback;
    }

    public static ReportCallback getHandler() {
        return sReportCallback;
    }

    public static RLogCallback getCallback() {
        return sRLogCallback;
    }
}

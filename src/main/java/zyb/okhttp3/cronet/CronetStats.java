/*
 * Builds and sends statistics for Cronet requests. reportRequestFinished picks a success, failure
 * or cancel builder from the finished reason. Each builder fills the shared request fields through
 * fillStatFields and adds its own outcome fields. It also forwards a copy through
 * RequestEventReporter, and for failures and cancels through the RLogCallback held by
 * ErrorHandlerHolder. reportEvent sends separate named events built from a key-value string, and
 * the URL helpers drop the query and fragment before a URL is logged.
 */
package zyb.okhttp3.cronet;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.dradenor.org.chromium.net.CronetException;
import com.dradenor.org.chromium.net.RequestFinishedInfo;
import com.dradenor.org.chromium.net.UrlResponseInfo;
import com.dradenor.org.chromium.net.impl.NetworkExceptionImpl;

import java.util.HashMap;
import java.util.Map;

class CronetStats {

    /**
     * Passes a compact record to the RLog callback only when one is registered. The start value is
     * the request's elapsed time from getElapsedMs, or 0 when metrics are absent, and the URL is
     * sent both stripped and in full.
     */
    private static void reportStat(String type, String reqId, RequestFinishedInfo reqInfo, int statusCode, String statusMsg) {
        RLogCallback callback = ErrorHandlerHolder.getCallback();
        if (callback != null) {
            long start = 0;
            RequestFinishedInfo.Metrics metrics = reqInfo.getMetrics();
            if (metrics != null) {
                start = getElapsedMs(metrics);
            }
            String url = reqInfo.getUrl();
            RLogData data = new RLogData(
                    type,
                    reqId,
                    stripQueryAndFragment(url),
                    url,
                    start,
                    System.currentTimeMillis() - start,
                    statusCode,
                    statusMsg
            );
            callback.doRLogStat(data);
        }
    }

    /**
     * Sends a named event only when its name is one of the eight listed below; any other name
     * returns without reporting.
     */
    public static void reportEvent(String eventName, String reportInfo){
        if(!("DohReqSuc".equals(eventName) ||
                "DohReqFail".equals(eventName) ||
                "DohProbeSuc".equals(eventName) ||
                "DohProbeFail".equals(eventName) ||
                "CronetSysDNSError".equals(eventName) ||
                "CronetConnectSuc".equals(eventName) ||
                "CronetConnectFail".equals(eventName) ||
                "QuicTest_Race".equals(eventName))){
            return;
        }
        HashMap<String, String> reportMap = new HashMap<>();
        if (!TextUtils.isEmpty(reportInfo)) {
            // reportInfo has the form "k=v&k=v". A non-empty item without a value is kept with "", and only
            // the part before any second '=' is kept as the value. A repeated key keeps its last
            // value. For example, "a=1&b=2" gives fields a=1 and b=2.
            String[] items = reportInfo.split("&");
            if (items != null && items.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    if (!TextUtils.isEmpty(items[i])) {
                        String[] item = items[i].split("=");
                        reportMap.put(item[0], item.length > 1 ? item[1] : "");
                    }
                }
            }
        }
        StatEvent event = StatEvent.create(eventName);
        // The system DNS error and QUIC race events are sent with priority 100; the rest keep
        // whatever priority StatEvent.create gives them.
        if("CronetSysDNSError".equals(eventName) || "QuicTest_Race".equals(eventName)){
            event.setPriority(100);
        }
        for(Map.Entry<String, String> entry : reportMap.entrySet()){
            event.addField(entry.getKey(), entry.getValue());
        }
        event.report();
    }
    
    /**
     * Adds the fields shared by success, failure and cancel events to the given event and returns
     * that same event. Any exception is caught and printed, so the event keeps whatever fields
     * were added before it, and the caller still reports it.
     */
    private static StatEvent fillStatFields(StatEvent event, RequestFinishedInfo reqInfo, String zybTi) {
        try {
            // 统计 Stat 字段
            String url = reqInfo.getUrl();
            url = stripQueryAndFragment(url);

            NetLog.logInfo("Cronet request %s", url);

            long total = 0;
            long dns = 0;
            long ssl = 0;
            long connect = 0;
            long send = 0;
            long receive = 0;
            long sendToRecvDuration = 0;
            long sentBytes = 0;
            long receivedBytes = 0;
            // Text fields default to "NA" and numbers to 0, so an event without metrics or
            // response info still carries every key.
            String resolvedIp = "NA", resolvedSource = "NA", remoteIp = "NA", currentState = "NA";
            String socketReused = "-1";
            String start = "0";
            String end = "0";
            RequestFinishedInfo.Metrics metrics = reqInfo.getMetrics();
            if (metrics != null) {
                // The wrapper supplies the phase durations, byte counts and start and end times;
                // the remote IP, resolved IPs and state are read straight from the metrics.
                RequestMetricsWrapper metricsWrapper = new RequestMetricsWrapper(metrics);
                total = metricsWrapper.getTotalDuration();
                dns = metricsWrapper.getDnsDuration();
                ssl = metricsWrapper.getSslDuration();
                connect = metricsWrapper.getConnectDuration();
                send = metricsWrapper.getSendingDuration();
                receive = metricsWrapper.getReceiveDuration();
                sendToRecvDuration = metricsWrapper.getSendingToReceivingDuration();
                sentBytes = metricsWrapper.getSentBytes();
                receivedBytes = metricsWrapper.getReceivedBytes();
                start = metricsWrapper.getRequestStartTime() + "";
                end = metricsWrapper.getRequestEndTime() + "";
                socketReused = metricsWrapper.isSocketReused() ? "1" : "0";
                if (!TextUtils.isEmpty(metrics.getRemoteIp())) {
                    remoteIp = metrics.getRemoteIp();
                }
                String resolvedIps = metrics.getResolvedIps();
                if (!TextUtils.isEmpty(resolvedIps)) {
                    if (resolvedIps.startsWith("@")) {
                        String[] resolvedIpArr = resolvedIps.split("@");
                        if (resolvedIpArr.length >= 3) {
                            resolvedSource = resolvedIpArr[1];
                            resolvedIp = resolvedIpArr[2];
                        } else if (resolvedIpArr.length == 2) {
                            resolvedSource = resolvedIpArr[1];
                        }
                    } else {
                        resolvedIp = metrics.getResolvedIps();
                    }
                }
                if (!TextUtils.isEmpty(metrics.getCurrentState())) {
                    currentState = metrics.getCurrentState();
                }
            }

            String proxy = "NA";
            String protocol = "NA";
            int statusCode = 0;
            String reasonDesc = "NA";
            UrlResponseInfo respInfo = reqInfo.getResponseInfo();
            if (respInfo != null) {
                proxy = respInfo.getProxyServer();
                // An empty proxy or ":0" counts as no proxy.
                if (TextUtils.isEmpty(proxy) || proxy.equals(":0")) {
                    proxy = "NA";
                }
                protocol = respInfo.getNegotiatedProtocol();
                // stat fields
                receivedBytes = respInfo.getReceivedByteCount();
                statusCode = respInfo.getHttpStatusCode();
                reasonDesc = respInfo.getHttpStatusText();
            }
            // These fields are always sent with their placeholder values, since nothing in this
            // method sets them.
            String method = "NA";
            String contentType = "NA";
            String tlsVersion = "NA";
            String cipherSuite = "NA";
            String redirectHost = "NA";
            String redirectIp = "NA";
            long acquisitionDuration = 0;
            long requestHeaderDuration = 0;
            long responseHeaderDuration = 0;

            event.addField("url", url);
            event.addField("method", method);
            event.addField("resolvedIp", resolvedIp);
            event.addField("resolvedSource", resolvedSource);
            event.addField("connectIp", remoteIp);
            event.addField("cronetReqState", currentState);
            event.addField("proxy", proxy);
            event.addField("protocol", protocol);
            event.addField("contentType", contentType);
            event.addField("tlsVersion", tlsVersion);
            event.addField("cipherSuite", cipherSuite);
            event.addField("redirectHost", redirectHost);
            event.addField("redirectIp", redirectIp);
            event.addField("requestSize", sentBytes + "");
            event.addField("responseSize", receivedBytes + "");
            event.addField("callElapse", total + "");
            event.addField("dnsElapse", dns + "");
            event.addField("connectElapse", connect + "");
            event.addField("sslElapse", ssl + "");
            event.addField("acquisitionElapse", acquisitionDuration + "");
            event.addField("requestHeaderElapse", requestHeaderDuration + "");
            // The sending duration feeds both requestBodyElapse and sendElapse, and the receive
            // duration feeds both responseBodyElapse and receiveElapse.
            event.addField("requestBodyElapse", send + "");
            event.addField("responseHeaderElapse", responseHeaderDuration + "");
            event.addField("responseBodyElapse", receive + "");
            event.addField("sendElapse", send + "");
            event.addField("waitElapse", sendToRecvDuration + "");
            event.addField("receiveElapse", receive + "");
            event.addField("statusCode", statusCode + "");
            event.addField("reasonDesc", reasonDesc);
            event.addField("callStartMs", start);
            event.addField("callEndMs", end);
            event.addField("socketReused", socketReused);
            event.addField("zybTi", zybTi);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

    /**
     * Prefers the reported total time and falls back to end minus start when the total is missing
     * or not positive. For example, no total with a start of 1000 ms and an end of 1250 ms gives
     * 250; with neither available the result is 0.
     */
    static long getElapsedMs(RequestFinishedInfo.Metrics metrics) {
        long elapsedMs = metrics.getTotalTimeMs() != null ? metrics.getTotalTimeMs() : 0;
        if (elapsedMs <= 0 && metrics.getRequestEnd() != null && metrics.getRequestStart() != null) {
            elapsedMs = metrics.getRequestEnd().getTime() - metrics.getRequestStart().getTime();
        }
        return elapsedMs;
    }

    public static Pair<String, String> parseUrl(String url) {
        if (url == null) {
            return null;
        }
        String host = "";
        String query = "";

        try {
            Uri uri = Uri.parse(url);
            host = uri.getHost();
            query = uri.getEncodedQuery();
            String fragment = uri.getEncodedFragment();
            if (query != null) {
                if (fragment != null) {
                    query = query + "#" + fragment;
                }
            } else query = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Pair<>(host, query);
    }

    /**
     * 获取此次请求的第一个标签
     */
    private static String getFirstAnnotation(RequestFinishedInfo reqInfo) {
        // Returns the first annotation's string form, or "" when the collection is null or empty;
        // callers use it as the request's zybTi value.
        if (reqInfo.getAnnotations() != null) {
            for (Object annotation : reqInfo.getAnnotations()) {
                return annotation.toString();
            }
        }
        return "";
    }

    /**
     * A canceled request whose response already has a 2xx or 304 status is reported as a success
     * through buildSuccessStat. For example, 204 succeeds, while 404 or no response at all builds
     * a NetPerf_CronetReqFail event in state cancel.
     */
    public static StatEvent buildCancelStat(RequestFinishedInfo reqInfo) {

        int statusCode = 0;
        String reasonDesc = "NA";
        UrlResponseInfo respInfo = reqInfo.getResponseInfo();
        if (respInfo != null) {//请求取消，但是可能已经有了response，statusCode为200-300，则要上报为成功

            statusCode = respInfo.getHttpStatusCode();
            if (statusCode >= 200 && statusCode < 300 || statusCode == 304) {//返回成功
                return buildSuccessStat(reqInfo);
            }

        }
        StatEvent event = StatEvent.createFailureEvent("NetPerf_CronetReqFail");
        String zybTi = getFirstAnnotation(reqInfo);
        fillStatFields(event, reqInfo, zybTi);
        // The exception message is preferred as the reason; without an exception the reason is
        // "Cancel".
        if (reqInfo.getException() != null) {
            reasonDesc = reqInfo.getException().getMessage();
        } else {
            reasonDesc = "Cancel";
        }
        event.addField("internalCode", "0");
        event.addField("reasonDesc", reasonDesc);
        event.addField("state", "cancel");
        RequestEventReporter.forFailureEvent("CrReqFail").report(zybTi, reqInfo, "cancel");
        // The RLog record carries the HTTP status, which stays 0 when there was no response.
        reportStat("NetPerf_CronetReqFail", zybTi, reqInfo, statusCode, reasonDesc);
        return event;
    }


    /**
     * Builds the failure event. The internal code comes from the exception only when it is a
     * NetworkExceptionImpl, and stays 0 otherwise.
     */
    public static StatEvent buildFailStat(RequestFinishedInfo reqInfo) {
        StatEvent event = StatEvent.createFailureEvent("NetPerf_CronetReqFail");
        String zybTi = getFirstAnnotation(reqInfo);
        fillStatFields(event, reqInfo, zybTi);

        // 失败特有字段
        CronetException exception = reqInfo.getException();
        int errorCode = 0;
        String errorDesc = "NA";
        if (exception != null) {
            if (reqInfo.getException() instanceof NetworkExceptionImpl) {
                errorCode = ((NetworkExceptionImpl) reqInfo.getException()).getCronetInternalErrorCode();
            }
            errorDesc = reqInfo.getException().getMessage();
        }
        // Cronet 内部错误码
        event.addField("internalCode", errorCode + "");
        // 请求错误描述信息
        event.addField("reasonDesc", errorDesc);
        event.addField("state", "failure");  // includes failure, cancel
        RequestEventReporter.forFailureEvent("CrReqFail").report(zybTi, reqInfo, "failure");
        // Unlike the cancel path, the RLog record gets the Cronet internal error code in its
        // status position rather than an HTTP status.
        reportStat("NetPerf_CronetReqFail", zybTi, reqInfo, errorCode, errorDesc);
        return event;
    }

    /**
     * Success events carry internalCode 0 and state success, and are forwarded to
     * RequestEventReporter but not to the RLog callback.
     */
    public static StatEvent buildSuccessStat(RequestFinishedInfo reqInfo) {
        StatEvent event = StatEvent.create("NetPerf_CronetReqSuc");
        String zybTi = getFirstAnnotation(reqInfo);
        fillStatFields(event, reqInfo, zybTi);
        // Cronet 内部错误码:非失败，填写 0
        event.addField("internalCode", "0");
        // 请求错误描述信息,非失败，不填写
        event.addField("state", "success");  // includes success, cancel
        RequestEventReporter.forEvent("CrReqSuc").report(zybTi, reqInfo, "success");
        return event;
    }

    /**
     * Reports, at priority 100, a CronetToOk event carrying the given URL.
     */
    public static void reportCronetToOk(String url) {
        StatEvent event = StatEvent.create("CronetToOk");
        event.setPriority(100);
        event.addField("url", url);
        event.report();
    }

    /**
     * Runs once a request finishes. A null info is ignored, and a finished reason other than
     * failed, canceled or succeeded builds no event and reports nothing. Each built event gets the
     * request index, plus reqPriority 1 for a dynamic request or 0 otherwise, before it is sent.
     */
    static void reportRequestFinished(RequestFinishedInfo reqInfo, int reqIndex, boolean isDynamicReq) {

        if (reqInfo == null) {
            return;
        }

        StatEvent event = null;
        switch (reqInfo.getFinishedReason()) {
            case RequestFinishedInfo.FAILED:
                event = buildFailStat(reqInfo);
                break;
            case RequestFinishedInfo.CANCELED:
                event = buildCancelStat(reqInfo);
                break;
            case RequestFinishedInfo.SUCCEEDED:
                event = buildSuccessStat(reqInfo);
                break;
        }

        if (event != null) {
            event.addField("reqIndex", reqIndex + "");
            event.addField("reqPriority", isDynamicReq ? "1" : "0");
            event.report();
        }
    }


    /**
     * 去除全部query参数
     */
    public static String stripQueryAndFragment(String url) {
        if (url == null) {
            return null;
        }
        String result = null;
        try {
            result = Uri.parse(url).buildUpon().query(null).fragment(null).build().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (result != null && result.length() != 0) ? result : url;
    }
}

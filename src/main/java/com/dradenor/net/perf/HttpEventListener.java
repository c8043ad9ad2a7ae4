/*
 * OkHttp EventListener that stamps System.nanoTime at each phase start and, at the matching end,
 * stores the elapsed milliseconds as a string in its HttpPerfMeter. callStart also records url,
 * method and wall-clock start; connection, send, wait and receive phases follow, and callEnd or
 * callFailed adds the total and hands the meter to the HttpPerfExpandCallbackImpl. The start
 * stamps and the meter belong to the instance, so one listener serves one call.
 */
package com.dradenor.net.perf;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import zyb.okhttp3.Call;
import zyb.okhttp3.EventListener;
import zyb.okhttp3.Protocol;
import zyb.okhttp3.Request;
import zyb.okhttp3.Response;

/**
 * Times one call's phases (ms) into an HttpPerfMeter and hands it on when the call ends or fails.
 */
public class HttpEventListener extends EventListener {
    private final HttpPerfExpandCallbackImpl callback;
    private final HttpPerfMeter meter = new HttpPerfMeter();
    /**
     * nanoTime stamps: only their differences carry meaning.
     */
    private long callStart;
    private long dnsStart;
    private long connectStart;
    private long sslStart;
    private long sendStart;
    private long sendEnd;
    private long responseStart;

    public HttpEventListener(HttpPerfExpandCallbackImpl callback) {
        this.callback = callback;
    }

    public void setPerfMeterIDData(String id) {
        meter.putPerfMap("zybTi", id);
    }

    private static long now() {
        return System.nanoTime();
    }

    /**
     * Whole milliseconds, truncated: from 1_500_000 to 3_900_000 ns gives "2".
     */
    private static String ms(long from, long to) {
        return String.valueOf((to - from) / 1_000_000L);
    }

    @Override
    public void callStart(Call call) {
        callStart = now();
        Request request = call.request();
        meter.putPerfMap("url", request.url().toString());
        meter.putPerfMap("method", request.g());
        meter.putPerfMap("callStartMs", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        dnsStart = now();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        // Written only when OkHttp reports the phase, so a call without a fresh lookup carries no
        // dnsElapse key.
        meter.putPerfMap("dnsElapse", ms(dnsStart, now()));
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        connectStart = now();
    }

    @Override
    public void secureConnectStart(Call call) {
        sslStart = now();
    }

    @Override
    public void secureConnectEnd(Call call) {
        meter.putPerfMap("sslElapse", ms(sslStart, now()));
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        // Covers the TLS handshake too, since the secureConnect events fall between connectStart
        // and connectEnd.
        meter.putPerfMap("connectElapse", ms(connectStart, now()));
        if (inetSocketAddress != null && inetSocketAddress.getAddress() != null) {
            meter.putPerfMap("connectIp", inetSocketAddress.getAddress().getHostAddress());
        }
        meter.putPerfMap("protocol", String.valueOf(protocol));
    }

    @Override
    public void requestHeadersStart(Call call) {
        sendStart = now();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        sendEnd = now();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        // Overwrites the header end when a body is sent, so sendElapse spans headers plus body;
        // without a body the header end stands.
        sendEnd = now();
        meter.putPerfMap("requestSize", String.valueOf(byteCount));
    }

    @Override
    public void responseHeadersStart(Call call) {
        responseStart = now();
        // Both derived when the response starts: with sendEnd at 10 ms and responseStart at 85 ms,
        // waitElapse is "75".
        meter.putPerfMap("sendElapse", ms(sendStart, sendEnd));
        meter.putPerfMap("waitElapse", ms(sendEnd, responseStart));
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        meter.putPerfMap("statusCode", String.valueOf(response.code()));
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        meter.putPerfMap("responseSize", String.valueOf(byteCount));
        // Measured from responseHeadersStart, so it includes reading both headers and body.
        meter.putPerfMap("receiveElapse", ms(responseStart, now()));
    }

    @Override
    public void callEnd(Call call) {
        meter.putPerfMap("callElapse", ms(callStart, now()));
        callback.onCallEnd(meter);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        meter.putPerfMap("callElapse", ms(callStart, now()));
        // callElapse is written on failure too, holding the time until the failure.
        callback.onCallFailed(meter, ioe);
    }
}

/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): call timing events. Square's events are handed on with the
 * zyb call, request, response and protocol in place of Square's.
 */
package zyb.okhttp3;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

public abstract class EventListener {
    public static final EventListener NONE = new EventListener() {
    };

    public interface Factory {
        EventListener create(Call call);
    }

    public void callStart(Call call) {
    }

    public void dnsStart(Call call, String domainName) {
    }

    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
    }

    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
    }

    public void secureConnectStart(Call call) {
    }

    /**
     * Unlike OkHttp's secureConnectEnd, which receives the TLS Handshake, this one gets only the
     * call, because the Adapter drops the handshake.
     */
    public void secureConnectEnd(Call call) {
    }

    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
    }

    public void requestHeadersStart(Call call) {
    }

    public void requestHeadersEnd(Call call, Request request) {
    }

    public void requestBodyEnd(Call call, long byteCount) {
    }

    public void responseHeadersStart(Call call) {
    }

    public void responseHeadersEnd(Call call, Response response) {
    }

    public void responseBodyEnd(Call call, long byteCount) {
    }

    public void callEnd(Call call) {
    }

    public void callFailed(Call call, IOException ioe) {
    }

    static okhttp3.EventListener.Factory adapt(final Factory factory) {
        return new okhttp3.EventListener.Factory() {
            @Override
            public okhttp3.EventListener create(okhttp3.Call okCall) {
                RealCall call = RealCall.of(okCall);
                if (call == null) {
                    return okhttp3.EventListener.NONE;
                }
                EventListener listener = factory.create(call);
                call.setEventListener(listener);
                return listener == null || listener == NONE ? okhttp3.EventListener.NONE : new Adapter(listener, call);
            }
        };
    }

    /**
     * The Adapter hands on only the events overridden below, so a zyb listener never hears
     * Square's connectFailed, connectionAcquired, connectionReleased, requestBodyStart or
     * responseBodyStart events, which an OkHttp EventListener does receive.
     */
    private static final class Adapter extends okhttp3.EventListener {
        private final EventListener l;
        private final Call c;

        Adapter(EventListener listener, Call call) {
            l = listener;
            c = call;
        }

        @Override public void callStart(okhttp3.Call call) { l.callStart(c); }
        @Override public void dnsStart(okhttp3.Call call, String domainName) { l.dnsStart(c, domainName); }
        @Override public void dnsEnd(okhttp3.Call call, String domainName, List<InetAddress> list) { l.dnsEnd(c, domainName, list); }
        @Override public void connectStart(okhttp3.Call call, InetSocketAddress address, Proxy proxy) { l.connectStart(c, address, proxy); }
        @Override public void secureConnectStart(okhttp3.Call call) { l.secureConnectStart(c); }
        @Override public void secureConnectEnd(okhttp3.Call call, okhttp3.Handshake handshake) { l.secureConnectEnd(c); }
        @Override public void connectEnd(okhttp3.Call call, InetSocketAddress address, Proxy proxy, okhttp3.Protocol protocol) {
            l.connectEnd(c, address, proxy, protocol == null ? null : Protocol.valueOf(protocol.name()));
        }
        @Override public void requestHeadersStart(okhttp3.Call call) { l.requestHeadersStart(c); }
        @Override public void requestHeadersEnd(okhttp3.Call call, okhttp3.Request request) { l.requestHeadersEnd(c, new Request(request)); }
        @Override public void requestBodyEnd(okhttp3.Call call, long byteCount) { l.requestBodyEnd(c, byteCount); }
        @Override public void responseHeadersStart(okhttp3.Call call) { l.responseHeadersStart(c); }
        @Override public void responseHeadersEnd(okhttp3.Call call, okhttp3.Response response) { l.responseHeadersEnd(c, new Response(response)); }
        @Override public void responseBodyEnd(okhttp3.Call call, long byteCount) { l.responseBodyEnd(c, byteCount); }
        @Override public void callEnd(okhttp3.Call call) { l.callEnd(c); }
        @Override public void callFailed(okhttp3.Call call, IOException ioe) { l.callFailed(c, ioe); }
    }
}

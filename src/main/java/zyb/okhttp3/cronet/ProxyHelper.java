package zyb.okhttp3.cronet;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Turns the client's proxy into the url form Cronet takes ("http://host:port" or "socks5://host:port").
 */
class ProxyHelper {
    static String resolveProxyHost(Proxy proxy) {
        if (proxy == null || proxy.type() == Proxy.Type.DIRECT || !(proxy.address() instanceof InetSocketAddress)) {
            return null;
        }
        InetSocketAddress address = (InetSocketAddress) proxy.address();
        String scheme = proxy.type() == Proxy.Type.SOCKS ? "socks5://" : "http://";
        return scheme + address.getHostString() + ":" + address.getPort();
    }
}

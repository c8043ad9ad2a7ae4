/*
 * Stand-in for Cronet's response info (the engine is never available here; see CronetEngine).
 */
package com.dradenor.org.chromium.net;

public abstract class UrlResponseInfo {
    public abstract String getProxyServer();

    public abstract String getNegotiatedProtocol();

    public abstract long getReceivedByteCount();

    public abstract int getHttpStatusCode();

    public abstract String getHttpStatusText();
}

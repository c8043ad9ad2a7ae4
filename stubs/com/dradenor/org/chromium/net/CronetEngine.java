/*
 * Stand-in for the Cronet network engine (a native stack that can't be had here). Builder.build() reports the
 * engine unavailable, so the zyb.okhttp3.cronet code keeps its OkHttp path.
 */
package com.dradenor.org.chromium.net;

import android.content.Context;

import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Executor;

public abstract class CronetEngine {
    public abstract UrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, Executor executor);

    public abstract URLConnection openConnection(URL url);

    public abstract WebSocket newWebSocket(String url, WebSocketListener listener);

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setStoragePath(String path) {
            return this;
        }

        public CronetEngine build() {
            throw new UnsupportedOperationException("Cronet native library is not available");
        }
    }
}

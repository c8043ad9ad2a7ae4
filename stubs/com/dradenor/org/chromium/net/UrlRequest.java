/*
 * Stand-in for Cronet's request (the engine is never available here; see CronetEngine).
 */
package com.dradenor.org.chromium.net;

import java.util.concurrent.Executor;

/**
 * Unlike Cronet's, this UrlRequest lacks start, read and cancel, and its Callback declares none of
 * Cronet's response callbacks.
 */
public abstract class UrlRequest {
    public abstract static class Callback {
    }

    public abstract static class Builder {
        public abstract Builder setConnectTimeout(int timeoutMs);

        public abstract Builder setReadTimeout(int timeoutMs);

        public abstract Builder setWriteTimeout(int timeoutMs);

        public abstract Builder setRequestProxy(String proxyUrl, String user, String password);

        public abstract Builder highestPriorityAndIgnoreLimit();

        public abstract Builder setRequestFinishedListener(RequestFinishedInfo.Listener listener);

        public abstract Builder setHttpMethod(String method);

        public abstract Builder addHeader(String name, String value);

        public abstract Builder addRequestAnnotation(Object annotation);

        public abstract Builder disableCache();

        public abstract Builder setUploadDataProvider(UploadDataProvider provider, Executor executor);

        public abstract UrlRequest build();
    }
}

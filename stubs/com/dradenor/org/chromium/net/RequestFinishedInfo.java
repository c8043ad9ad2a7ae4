/*
 * Stand-in for Cronet's finished-request report (the engine is never available here; see CronetEngine).
 */
package com.dradenor.org.chromium.net;

import java.util.Collection;
import java.util.Date;

public abstract class RequestFinishedInfo {
    public static final int SUCCEEDED = 0;
    public static final int FAILED = 1;
    public static final int CANCELED = 2;

    /**
     * Cronet's Listener takes an Executor and declares onRequestFinished; this stub's Listener has
     * neither, so it can receive no report.
     */
    public abstract static class Listener {
    }

    public abstract static class Metrics {
        public abstract Long getTotalTimeMs();

        public abstract Date getRequestStart();

        public abstract Date getRequestEnd();

        public abstract Date getDnsStart();

        public abstract Date getDnsEnd();

        public abstract Date getConnectStart();

        public abstract Date getConnectEnd();

        public abstract Date getSslStart();

        public abstract Date getSslEnd();

        public abstract Date getSendingStart();

        public abstract Date getSendingEnd();

        public abstract Date getResponseStart();

        public abstract Long getSentByteCount();

        public abstract Long getReceivedByteCount();

        public abstract boolean getSocketReused();

        public abstract String getRemoteIp();

        public abstract String getResolvedIps();

        public abstract String getCurrentState();
    }

    public abstract String getUrl();

    public abstract Collection<Object> getAnnotations();

    public abstract Metrics getMetrics();

    public abstract int getFinishedReason();

    public abstract UrlResponseInfo getResponseInfo();

    public abstract CronetException getException();
}

/*
 * Wraps Cronet's RequestFinishedInfo.Metrics and turns its nullable Date and Long fields into
 * plain millisecond longs, using 0 for anything missing. Phase durations are end minus start
 * through getDuration. Total duration and end time each fall back to deriving one from the other
 * together with the request start.
 */
package zyb.okhttp3.cronet;

import com.dradenor.org.chromium.net.RequestFinishedInfo;

import java.util.Date;

class RequestMetricsWrapper {

    private final RequestFinishedInfo.Metrics metrics;

    RequestMetricsWrapper(RequestFinishedInfo.Metrics metrics) {
        this.metrics = metrics;
    }

    long getTotalDuration() {
        // Used when the total is missing or not positive. Example: total null, start 1000 and end
        // 1250 give 250. Without both dates the result stays 0.
        long durationMs = metrics.getTotalTimeMs() != null ? metrics.getTotalTimeMs() : 0L;

        if (durationMs <= 0 && metrics.getRequestEnd() != null && metrics.getRequestStart() != null) {
            durationMs = metrics.getRequestEnd().getTime() - metrics.getRequestStart().getTime();
        }
        return durationMs;
    }

    long getRequestEndTime() {
        long endTime = metrics.getRequestEnd() != null ? metrics.getRequestEnd().getTime() : 0L;

        // Mirror of getTotalDuration: with no end time, start 1000 and total 250 give 1250.
        if (endTime <= 0 && metrics.getRequestStart() != null && metrics.getTotalTimeMs() != null) {
            endTime = metrics.getRequestStart().getTime() + metrics.getTotalTimeMs();
        }
        return endTime;
    }

    long getRequestStartTime() {
        return metrics.getRequestStart() != null ? metrics.getRequestStart().getTime() : 0L;
    }

    long getConnectDuration() {
        return getDuration(metrics.getConnectEnd(), metrics.getConnectStart());
    }

    long getDnsDuration() {
        return getDuration(metrics.getDnsEnd(), metrics.getDnsStart());
    }

    long getSendingDuration() {
        return getDuration(metrics.getSendingEnd(), metrics.getSendingStart());
    }

    long getSslDuration() {
        return getDuration(metrics.getSslEnd(), metrics.getSslStart());
    }

    long getReceiveDuration() {
        // The receive phase runs from the first response byte to the request end, so it includes
        // reading the whole body.
        return getDuration(metrics.getRequestEnd(), metrics.getResponseStart());
    }

    long getReceivedBytes() {
        return metrics.getReceivedByteCount() != null ? metrics.getReceivedByteCount() : 0;
    }

    long getSentBytes() {
        return metrics.getSentByteCount() != null ? metrics.getSentByteCount() : 0;
    }

    boolean isSocketReused() {
        return metrics.getSocketReused();
    }

    // 发送结束->服务端返回
    long getSendingToReceivingDuration() {
        // Time from the last byte sent to the first response byte, which covers the server's
        // processing and the return trip.
        return getDuration(metrics.getResponseStart(), metrics.getSendingEnd());
    }

    private long getDuration(Date end, Date start) {
        // There is no clamping: a start later than the end gives a negative value, and either date
        // being null gives 0.
        return end != null && start != null ? end.getTime() - start.getTime() : 0;
    }
}

/*
 * Builds one StatEvent per finished request from the reporter's name and failure flag.
 * forFailureEvent gives events that StatEvent always sends; forEvent gives events that are sent
 * only under priority or sampling.
 */
package zyb.okhttp3.cronet;

import com.dradenor.org.chromium.net.RequestFinishedInfo;
import com.dradenor.org.chromium.net.UrlResponseInfo;

/**
 * Reports a short per-request event (url, trace id, state, status) beside the full Cronet stat.
 */
class RequestEventReporter {
    private final String name;
    private final boolean failure;

    private RequestEventReporter(String name, boolean failure) {
        this.name = name;
        this.failure = failure;
    }

    static RequestEventReporter forEvent(String name) {
        return new RequestEventReporter(name, false);
    }

    static RequestEventReporter forFailureEvent(String name) {
        return new RequestEventReporter(name, true);
    }

    void report(String zybTi, RequestFinishedInfo reqInfo, String state) {
        StatEvent event = failure ? StatEvent.createFailureEvent(name) : StatEvent.create(name);
        UrlResponseInfo respInfo = reqInfo.getResponseInfo();
        // The url is reported without its query and fragment, with the trace id and state passed
        // in by the caller.
        event.addField("url", CronetStats.stripQueryAndFragment(reqInfo.getUrl()))
                .addField("zybTi", zybTi)
                .addField("state", state)
                .addField("statusCode", (respInfo == null ? 0 : respInfo.getHttpStatusCode()) + "")
                .report();
    }
}

/*
 * Adapter between HttpEventListener and an IHttpPerfCallback: success reports true, failure first
 * adds reasonDesc and reports false; a null callback drops the result.
 */
package com.dradenor.net.perf;

import java.io.IOException;

/**
 * Turns a listener's end or failure into one IHttpPerfCallback result.
 */
public class HttpPerfExpandCallbackImpl {
    private final IHttpPerfCallback callback;

    public HttpPerfExpandCallbackImpl(IHttpPerfCallback callback) {
        this.callback = callback;
    }

    void onCallEnd(HttpPerfMeter meter) {
        if (callback != null) {
            callback.onResult(true, meter);
        }
    }

    void onCallFailed(HttpPerfMeter meter, IOException e) {
        // A null message becomes the text "null", so reasonDesc is always written on failure.
        meter.putPerfMap("reasonDesc", String.valueOf(e.getMessage()));
        if (callback != null) {
            callback.onResult(false, meter);
        }
    }
}

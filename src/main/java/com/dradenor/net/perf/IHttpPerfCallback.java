package com.dradenor.net.perf;

/**
 * Gets one perf record per observed call: succ is false when the call failed.
 */
public interface IHttpPerfCallback {
    void onResult(boolean succ, HttpPerfMeter result);
}

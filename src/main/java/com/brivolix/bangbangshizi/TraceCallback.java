/*
 * Receives the result of an asynchronous traceroute run: completion, or an error message.
 */
package com.brivolix.bangbangshizi;

public interface TraceCallback {
    void onEnd();
    void onError(String error);
}

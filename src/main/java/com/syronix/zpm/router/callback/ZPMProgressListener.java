/*
 * Low-level download events that switchListener relays to a QueryCallback on the UI thread.
 */
package com.syronix.zpm.router.callback;

public interface ZPMProgressListener {
    void onError(int code, String message);

    void onProgress(long process, long total);

    void onSuccess();
}

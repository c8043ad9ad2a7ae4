/*
 * Told how a download ended; a failed value of true means it did not succeed.
 */
package com.syronix.export;

public interface IDownloaderCallback {
    void downloaderCallback(boolean failed);
}

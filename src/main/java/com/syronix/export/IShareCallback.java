/*
 * Receives whether the share succeeded and which share type was used.
 */
package com.syronix.export;

public interface IShareCallback {
    void shareCallback(boolean success, int shareType);
}

/*
 * Stand-in for Cronet's network failure with its internal error code (the engine is never available here).
 */
package com.dradenor.org.chromium.net.impl;

import com.dradenor.org.chromium.net.CronetException;

public class NetworkExceptionImpl extends CronetException {
    private final int cronetInternalErrorCode;

    public NetworkExceptionImpl(String message, int cronetInternalErrorCode) {
        super(message, null);
        this.cronetInternalErrorCode = cronetInternalErrorCode;
    }

    public int getCronetInternalErrorCode() {
        return cronetInternalErrorCode;
    }
}

/*
 * Wraps request failures in one exception type that carries an ErrorCode. of() passes an existing
 * NetError through and wraps any other VolleyError, keeping its networkResponse and making it the
 * cause.
 */
package com.baidu.homework.common.net;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * A failed Net request with its ErrorCode. A plain VolleyError becomes NETWORK_ERROR when no answer came, else
 * SERVER_ERROR.
 */
public class NetError extends VolleyError {
    private final ErrorCode errorCode;

    public NetError(ErrorCode errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    private NetError(ErrorCode errorCode, VolleyError error) {
        // Keeps the server's response, so a caller can still read status and body from the
        // NetError.
        super(error.networkResponse);
        initCause(error);
        this.errorCode = errorCode;
    }

    static NetError of(VolleyError error) {
        if (error instanceof NetError) {
            // Returned as is, so a NetError is never wrapped twice.
            return (NetError) error;
        }
        NetworkResponse response = error.networkResponse;
        return new NetError(response == null ? ErrorCode.NETWORK_ERROR : ErrorCode.SERVER_ERROR, error);
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "NetError{" + errorCode + (getCause() == null ? "" : ", " + getCause()) + "}";
    }
}

package com.baidu.homework.common.net;

/**
 * Why a Net request failed: a client-side failure (negative numbers) or the server's errNo and errstr. Known
 * numbers map to the same constant, so callers may compare with ==.
 */
public final class ErrorCode {
    public static final ErrorCode NETWORK_ERROR = new ErrorCode(-1, "network error");
    public static final ErrorCode SERVER_ERROR = new ErrorCode(-2, "server error");
    public static final ErrorCode PARSE_ERROR = new ErrorCode(-3, "parse error");
    /** The server's errNo for a rejected anti-spam signature (the number this app's servers agree on). */
    public static final ErrorCode ANTISPAM_SIGNERR = new ErrorCode(10001, "antispam sign error");

    private static final ErrorCode[] KNOWN = {NETWORK_ERROR, SERVER_ERROR, PARSE_ERROR, ANTISPAM_SIGNERR};

    private final int errorNo;
    private final String errorInfo;

    private ErrorCode(int errorNo, String errorInfo) {
        this.errorNo = errorNo;
        this.errorInfo = errorInfo;
    }

    public static ErrorCode of(int errorNo, String errorInfo) {
        for (ErrorCode code : KNOWN) {
            if (code.errorNo == errorNo) {
                return code;
            }
        }
        return new ErrorCode(errorNo, errorInfo);
    }

    public int getErrorNo() {
        return errorNo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String toString() {
        return errorNo + ":" + errorInfo;
    }
}

/*
 * Stand-in for the one-click phone login module: one pre-login or login answer.
 */
package com.dradenor.approve;

public class VerifyResult {
    private final int code;
    private final String content;
    private final String secureNum;
    private final int operator;

    public VerifyResult(int code, String content, String secureNum, int operator) {
        this.code = code;
        this.content = content;
        this.secureNum = secureNum;
        this.operator = operator;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String getSecureNum() {
        return secureNum;
    }

    public int getOperator() {
        return operator;
    }

    /** No login token: one-click login is not supported here. */
    public String getZybss() {
        return "";
    }

    public boolean isNewUser() {
        return false;
    }
}

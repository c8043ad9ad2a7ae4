/*
 * Stand-in for the one-click phone login module: one-click login is a sign-in service that is not
 * rebuilt here, so every call answers "not supported".
 */
package com.dradenor.approve;

import android.content.Context;

public class JiguangLoginHelper_Impl implements JiguangLoginHelper {
    static final int CODE_NOT_SUPPORTED = 2016;
    static final String NOT_SUPPORTED = "one-click login is not supported";

    @Override
    public void clearPreLoginCache() {
    }

    @Override
    public boolean isUseJiguangLogin(Context context) {
        return false;
    }

    @Override
    public void jiGuangInit(Context context, String appId, JiguangRequestCallback callback) {
        callback.onResult(CODE_NOT_SUPPORTED, NOT_SUPPORTED);
    }

    @Override
    public void loginAuth(Context context, JiguangCallback callback, String stype) {
        callback.loginResult(new VerifyResult(CODE_NOT_SUPPORTED, NOT_SUPPORTED, "", 0));
    }

    @Override
    public void preLogin(JiguangCallback callback) {
        callback.loginResult(new VerifyResult(CODE_NOT_SUPPORTED, NOT_SUPPORTED, "", 0));
    }
}

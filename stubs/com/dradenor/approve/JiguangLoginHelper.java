/*
 * Stand-in for the one-click phone login module (a sign-in service, not rebuilt here): the API that
 * JiguangLoginProxy finds through ApiFinder. Its only implementation, JiguangLoginHelper_Impl, answers
 * "not supported".
 */
package com.dradenor.approve;

import android.content.Context;

public interface JiguangLoginHelper {
    /** The code of a successful init or pre-login. */
    int SUCCESS_CODE = 8000;

    void clearPreLoginCache();

    boolean isUseJiguangLogin(Context context);

    void jiGuangInit(Context context, String appId, JiguangRequestCallback callback);

    void loginAuth(Context context, JiguangCallback callback, String stype);

    void preLogin(JiguangCallback callback);
}

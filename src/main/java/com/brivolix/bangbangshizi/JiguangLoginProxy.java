/*
 * Forwards one-tap login calls to a JiguangLoginHelper that ApiFinder looks up and this class
 * keeps in a static field. Most entry points call ensureInitialized first and then do nothing when
 * no helper was found, so isUseJiguangLogin returns false in that case. The initialized flag is
 * shared state: clearPreLoginCache resets it, so the next call runs setup again.
 */
package com.brivolix.bangbangshizi;

import android.content.Context;
import android.os.SystemClock;

import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.module.ApiFinder;
import com.dradenor.approve.JiguangCallback;
import com.dradenor.approve.JiguangLoginHelper;
import com.dradenor.approve.JiguangRequestCallback;
import com.dradenor.approve.VerifyResult;

import java.util.concurrent.atomic.AtomicBoolean;

public class JiguangLoginProxy {
    /**
     * Set true by initLoginHelper, reset by clearPreLoginCache, and read by ensureInitialized.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    public static int successCode = JiguangLoginHelper.SUCCESS_CODE;
    private static JiguangLoginHelper loginHelper;
    private static long lastLoginTime;

    private static void ensureInitialized() {
        // Setup runs again when the helper is still missing or the flag was false; compareAndSet
        // flips the flag to true in the same step.
        if (loginHelper == null || initialized.compareAndSet(false, true)) {
            initLoginHelper(InitApplication.getApplication());
        }
    }

    public static void clearPreLoginCache(){
        ensureInitialized();
        if (loginHelper != null){
            loginHelper.clearPreLoginCache();
            initialized.set(false);
        }
    }

    public static boolean isUseJiguangLogin(Context context) {
        ensureInitialized();
        if (loginHelper != null) {
            return loginHelper.isUseJiguangLogin(context);
        }
        return false;
    }

    /**
     * The context argument is not used, since the helper is located through ApiFinder.
     */
    public static void initLoginHelper(Context context) {
        if (loginHelper == null) {
            loginHelper = ApiFinder.findApi(JiguangLoginHelper.class);
        }
        initialized.set(true);
    }

    /**
     * Looks up the helper directly instead of through ensureInitialized, so the initialized flag
     * stays as it was; the SDK reports the outcome through the callback.
     */
    public static void initJiguang(Context context, JiguangRequestCallback callback) {
        if (loginHelper == null) {
            loginHelper = ApiFinder.findApi(JiguangLoginHelper.class);
        }
        if (loginHelper != null) {
            loginHelper.jiGuangInit(context, LoginCocosUtils.getInstance().getAppId(), callback);
        }
    }

    public static void authLogin(Context context, JiguangCallback callback, String stype) {
        // A call made within 1000 ms of the last accepted one is dropped without a callback; for
        // example, calls at 5000 ms and 5600 ms elapsed time differ by 600, which is under 1000,
        // so the second is ignored.
        if (SystemClock.elapsedRealtime() - lastLoginTime < 1000) {
            return;
        }
        lastLoginTime = SystemClock.elapsedRealtime();
        ensureInitialized();
        if (loginHelper != null) {
            loginHelper.loginAuth(context, callback, stype);
        }
    }

    public static void preLogin(final JiguangCallback callBack) {
        ensureInitialized();
        if (loginHelper != null) {
            try {
                loginHelper.preLogin(callBack);
            }catch (Exception e){
                e.printStackTrace();
                callBack.loginResult(new VerifyResult(-1,"","",0));
            }
        }
    }
}

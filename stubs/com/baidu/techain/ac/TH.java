package com.baidu.techain.ac;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Baidu techain push SDK. init registers the given plugin ids once policy
 * consent is given and keeps a push uid per install; tinvoke answers getPushUid, setAlias and
 * setDebug. deliverMessage hands a message to the app as the SDK's message broadcast.
 */
public class TH {
    public static final String ACTION_MESSAGE = "com.baidu.techain.push.action.MESSAGE";
    private static final String SP_NAME = "techain_push";

    private static final Set<Integer> sInitedIds = new HashSet<>();
    private static boolean sAgreePolicy;
    private static boolean sDebug;
    private static Context sContext;
    private static String sAlias;

    public static void setAgreePolicy(Context context, boolean agree) {
        sAgreePolicy = agree;
    }

    public static synchronized void init(Context context, String appKey, String secKey, int... ids) {
        if (!sAgreePolicy || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(secKey)) {
            return;
        }
        sContext = context.getApplicationContext();
        for (int id : ids) {
            sInitedIds.add(id);
        }
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static synchronized boolean isInitSuc(int id) {
        return sInitedIds.contains(id);
    }

    public static Object tinvoke(int id, String method, Callback callback) {
        return tinvoke(id, method, callback, new Class[0]);
    }

    public static Object tinvoke(int id, String method, Class[] types, Object... args) {
        return tinvoke(id, method, null, types, args);
    }

    public static Object tinvoke(int id, String method, Callback callback, Class[] types, Object... args) {
        if ("setDebug".equals(method)) {
            setDebug((Boolean) args[0]);
            return null;
        }
        if (!isInitSuc(id)) {
            return callback == null ? null : callback.onError("plugin " + id + " not initialized");
        }
        switch (method) {
            case "getPushUid":
                return callback == null ? null : callback.onEnd(pushUid());
            case "setAlias":
                sAlias = (String) args[0];
                return callback == null ? null : callback.onEnd(0);
            default:
                return callback == null ? null : callback.onError("unknown method " + method);
        }
    }

    private static String pushUid() {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /** Hands a pushed message to the registered app; returns false when push is not registered. */
    public static boolean deliverMessage(Bundle message) {
        if (sContext == null || sInitedIds.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(ACTION_MESSAGE).setPackage(sContext.getPackageName());
        intent.putExtras(message);
        sContext.sendBroadcast(intent);
        return true;
    }
}

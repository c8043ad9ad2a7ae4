package com.huawei.agconnect;

import android.content.Context;

/** Stand-in for Huawei AGConnect core: keeps the one instance made for the app context. */
public class AGConnectInstance {
    private static AGConnectInstance sInstance;
    private final Context context;

    private AGConnectInstance(Context context) {
        this.context = context;
    }

    public static synchronized void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new AGConnectInstance(context.getApplicationContext());
        }
    }

}

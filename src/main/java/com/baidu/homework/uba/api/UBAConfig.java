package com.baidu.homework.uba.api;

import android.content.Context;

import com.homework.lib_datareport.upload.UploadCallback;

/**
 * What the host gives UBA: its context, the upload URL and the ids sent with each upload.
 */
public abstract class UBAConfig {
    public boolean debug;
    public Context appContext;
    public UploadCallback mCollectDataUpload;

    public UBAConfig(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    public Context context() {
        return appContext;
    }

    public abstract String url();

    public abstract String authKey();

    public abstract String channel();

    public abstract String cuid();
}

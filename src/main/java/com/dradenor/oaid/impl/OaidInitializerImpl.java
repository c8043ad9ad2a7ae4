/*
 * Reads the saved certificate and passes it to MdidSdkHelper.InitCert on the serial executor;
 * sMSAInit records success so later calls return early.
 */
package com.dradenor.oaid.impl;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.dradenor.oaid.OaidInitializer;
import com.syronix.threadpool.SerialTaskExecutor;

/**
 * Hands the MSA SDK its certificate once, on the shared serial executor.
 */
class OaidInitializerImpl implements OaidInitializer {
    /**
     * Static and volatile, shared by all instances; true only after InitCert returns true, so a
     * refused certificate is tried again on the next init.
     */
    private static volatile boolean sMSAInit;
    private final SerialTaskExecutor mTaskExecutor;

    OaidInitializerImpl(SerialTaskExecutor taskExecutor) {
        this.mTaskExecutor = taskExecutor;
    }

    @Override
    public void init(final Context context) {
        mTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                initImpl(context, CertificateSpUtil.readOaidCert(context));
            }
        });
    }

    static boolean isMSAInit() {
        return sMSAInit;
    }

    static void initImpl(Context context, String cert) {
        // No certificate saved yet: nothing to do, and the flag stays false.
        if (sMSAInit || TextUtils.isEmpty(cert)) {
            return;
        }
        try {
            sMSAInit = MdidSdkHelper.InitCert(context, cert);
        } catch (Throwable e) {
            CrashUtil.crash(e);
        }
    }
}

/*
 * Wraps MdidSdkHelper.InitSdk: the listener's answer becomes a RealOaidResult, and complete posts
 * the callback to the UI executor.
 */
package com.dradenor.oaid.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.dradenor.oaid.OaidCallack;
import com.dradenor.oaid.OaidResult;
import com.syronix.threadpool.TaskExecutor;

/**
 * Asks the MSA SDK for the ids once and answers on the UI executor: the ids when supported,
 * otherwise the unsupported result.
 */
class OaidProviderImpl {
    private final TaskExecutor mUiTaskExecutor;

    OaidProviderImpl(TaskExecutor uiTaskExecutor) {
        this.mUiTaskExecutor = uiTaskExecutor;
    }

    void request(Context context, @NonNull final OaidCallack callack) {
        try {
            MdidSdkHelper.InitSdk(context, false, new IIdentifierListener() {
                @Override
                public void onSupport(IdSupplier supplier) {
                    // A null supplier and an unsupported one both map to the empty RealOaidResult.
                    if (supplier != null && supplier.isSupported()) {
                        // nonNull turns each missing id into an empty string, so a supported
                        // result never holds null.
                        complete(callack, new RealOaidResult(nonNull(supplier.getAAID()), nonNull(supplier.getOAID()), nonNull(supplier.getVAID())));
                    } else {
                        complete(callack, new RealOaidResult());
                    }
                }
            });
        } catch (Throwable e) {
            // If InitSdk throws, the caller still receives the empty result.
            CrashUtil.crash(e);
            complete(callack, new RealOaidResult());
        }
    }

    private static String nonNull(String id) {
        return id == null ? "" : id;
    }

    /**
     * Every delivery goes through here, so onComplete runs on the UI executor whichever thread the
     * SDK listener uses.
     */
    private void complete(@NonNull final OaidCallack callack, @NonNull final OaidResult result) {
        mUiTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callack.onComplete(result);
            }
        });
    }
}

/*
 * Moves every request onto the UI executor, where a three-state flag decides whether to answer
 * from the cached result, to queue the callback, or to queue it and start the one real lookup. The
 * lookup runs on the background executor: it reads the stored certificate, initializes, and asks
 * OaidProviderImpl, which reports back through this object's onComplete. onComplete caches the
 * result, switches to the complete state, then notifies and clears the queued callbacks.
 */
package com.dradenor.oaid.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.syronix.threadpool.TaskExecutor;
import com.dradenor.base.ObserverList;
import com.dradenor.oaid.OaidCallack;
import com.dradenor.oaid.OaidProvider;
import com.dradenor.oaid.OaidResult;

/**
 * 代理：在 UI 线程上收集回调，只发起一次真正的 OAID 请求，并把结果分发给所有回调。
 */
public class OaidProviderProxy implements OaidProvider, OaidCallack{
    private static final int STATE_INIT = 0;
    private static final int STATE_REQUEST = 1;
    private static final int STATE_COMPLETE = 2;

    private final ObserverList<OaidCallack> mObserverList = new ObserverList<OaidCallack>();
    private final TaskExecutor mUiTaskExecutor;
    private final TaskExecutor mTaskExecutor;
    /**
     * Moves from INIT to REQUEST to COMPLETE and is never reset, so at most one real request is
     * started per proxy.
     */
    private int mRequestState = STATE_INIT;
    private OaidResult mOaidResult;

    public OaidProviderProxy(TaskExecutor uiTaskExecutor, TaskExecutor taskExecutor) {
        this.mUiTaskExecutor = uiTaskExecutor;
        this.mTaskExecutor = taskExecutor;
    }

    private void runRequest(Context context) {
        String msaCert = CertificateSpUtil.readOaidCert(context);
        OaidInitializerImpl.initImpl(context, msaCert);
        OaidProviderImpl mOaidProvider = new OaidProviderImpl(mUiTaskExecutor);
        mOaidProvider.request(context, OaidProviderProxy.this);
    }

    private void dispatchRequest(Context context, OaidCallack callack) {
        requestOnUI(context, callack);
    }

    private void doRequestImpl(@NonNull final Context context) {
        mTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                runRequest(context);
            }
        });
    }

    private void requestOnUI(Context context, @NonNull OaidCallack callack) {
        // Example: a caller arriving after completion gets the cached result at once; one arriving
        // while the state is REQUEST is only queued, and no second lookup starts.
        if (mRequestState == STATE_COMPLETE) {
            callack.onComplete(mOaidResult);
        } else {
            mObserverList.addObserver(callack);
            if (mRequestState == STATE_INIT) {
                mRequestState = STATE_REQUEST;
                doRequestImpl(context);
            }
        }
    }

    @Override
    public void onComplete(@NonNull OaidResult oaidResult) {
        mOaidResult = oaidResult;
        mRequestState = STATE_COMPLETE;
        for (OaidCallack callack : mObserverList) {
            callack.onComplete(mOaidResult);
        }
        // After clearing, later callers are answered from mOaidResult through the COMPLETE branch
        // and are never queued again.
        mObserverList.clear();
    }

    @Override
    public void request(final Context context, @NonNull final OaidCallack callack) {
        mUiTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dispatchRequest(context, callack);
            }
        });
    }


    @Override
    public void init(Context context) {
        //nothing to do.
    }

}

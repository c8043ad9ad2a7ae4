/*
 * Tracks one session per onStart: onSuccess only marks it, and the first of onSuccessCallback,
 * onFailed, onCancel or onDestroy logs the outcome together with the evaluator count. The public
 * methods are synchronized, so calls from several threads share one view of mStarted and mSuccess.
 */
package com.dradenor.voice.v1.evaluate.utils;

import android.util.Log;

import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;

/**
 * Success ratio of one evaluator kind: each started session is logged once as success, fail or cancel.
 */
public class SucRatioStat {
    private final String mName;
    private RequestConfig mConfig;
    private int mEvaluatorNum;
    private boolean mStarted;
    private boolean mSuccess;

    public SucRatioStat(String name) {
        mName = name;
    }

    public void setRequestConfig(RequestConfig config) {
        mConfig = config;
    }

    public void setEvaluatorNum(int num) {
        mEvaluatorNum = num;
    }

    public synchronized void onStart() {
        mStarted = true;
        mSuccess = false;
    }

    public synchronized void onSuccess() {
        mSuccess = true;
    }

    public synchronized void onSuccessCallback() {
        end("success");
    }

    public synchronized void onFailed(int code, String msg) {
        end("fail," + code + "," + msg);
    }

    public synchronized void onCancel() {
        end("cancel");
    }

    public synchronized void onDestroy() {
        // A destroy after onSuccess counts as success: onStart, onSuccess, onDestroy logs
        // "success", while onStart then onDestroy logs "destroy".
        end(mSuccess ? "success" : "destroy");
    }

    private void end(String result) {
        if (!mStarted) {
            return;
        }
        // Cleared before logging, so later end calls for the same session log nothing until the
        // next onStart.
        mStarted = false;
        Log.i("VoiceStat", mName + " [" + (mConfig == null ? "-" : mConfig.getEngineUUID()) + "] evaluators="
                + mEvaluatorNum + " " + result);
    }
}

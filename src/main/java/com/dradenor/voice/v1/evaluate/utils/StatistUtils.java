/*
 * Each method tags its message with an event name and passes it to stat, which prints the event,
 * the engine id or "-", and the message.
 */
package com.dradenor.voice.v1.evaluate.utils;

import android.util.Log;

import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;

/**
 * Voice statistics, written to the log under "VoiceStat".
 */
public class StatistUtils {
    private static final String TAG = "VoiceStat";

    private static void stat(String event, RequestConfig config, String msg) {
        Log.i(TAG, event + " [" + (config == null ? "-" : config.getEngineUUID()) + "] " + msg);
    }

    public static void nativeExceptionStatis(RequestConfig config, String msg) {
        stat("native_exception", config, msg);
    }

    public static void onExceptionStatis(RequestConfig config, String msg, String detail) {
        stat("exception", config, msg + " " + detail);
    }

    public static void engineControlStatis(RequestConfig config, boolean isNative) {
        // Logs which evaluator kind was chosen, using the same two names EvaluateResponse uses for
        // its source.
        stat("engine_control", config, isNative ? "Zyb_Native" : "Zyb_Cloud");
    }

    public static void engineCreateStatis(RequestConfig config, boolean success) {
        stat("engine_create", config, String.valueOf(success));
    }

    public static void configDownloadSusRatio(int status, int errCode, String msg) {
        // A config download has no request, so the id prints as "-"; the message is status, error
        // code and text joined by commas, e.g. "0,0,ok".
        stat("config_download", null, status + "," + errCode + "," + msg);
    }

    public static void evaluateDurationStatis(RequestConfig config) {
        // Unlike the others, this one reads config fields, so it needs a non-null request; e.g.
        // times 2000 and 5300 with 640 bytes sent give "3300ms, sent 640B".
        stat("evaluate_duration", config, (config.receiveResultTime - config.startEvalRecTime) + "ms, sent "
                + config.sendDataSize + "B");
    }

    public static void engineEndStatis(RequestConfig config, String result) {
        stat("engine_end", config, result);
    }

    public static void onStreamResultStatis(RequestConfig config, String result) {
        stat("stream_result", config, result);
    }

    public static void onCustomStatis(RequestConfig config, String msg) {
        stat("custom", config, msg);
    }
}

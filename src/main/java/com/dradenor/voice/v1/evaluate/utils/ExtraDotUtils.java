/*
 * Logs an extra statistics line under "VoiceStat", tagged with the request's engine id, or "-"
 * when there is no request.
 */
package com.dradenor.voice.v1.evaluate.utils;

import android.util.Log;

import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;

public class ExtraDotUtils {
    public static void onStatistic(RequestConfig config, String msg) {
        Log.i("VoiceStat", "extra [" + (config == null ? "-" : config.getEngineUUID()) + "] " + msg);
    }
}

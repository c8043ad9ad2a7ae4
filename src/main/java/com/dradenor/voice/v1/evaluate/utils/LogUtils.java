/*
 * Debug logging under "VoiceLog", plus a format helper that falls back to the raw pattern when
 * formatting fails.
 */
package com.dradenor.voice.v1.evaluate.utils;

import android.util.Log;

import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;

import java.util.Locale;

public class LogUtils {
    private static final String TAG = "VoiceLog";

    /**
     * Logs an engine event; requests log only with logEnable, events without a request always.
     */
    public static void printLog(String event, RequestConfig config, String msg, long time) {
        if (config != null && !config.logEnable) {
            return;
        }
        // Line layout: event, engine id or "-", the given time, then the message.
        Log.d(TAG, event + " [" + (config == null ? "-" : config.getEngineUUID()) + "] " + time + " " + msg);
    }

    public static String stringFormat(String format, Object... args) {
        try {
            // Locale.US keeps digits and decimal points the same on every device; a bad pattern or
            // argument returns the pattern unformatted.
            return String.format(Locale.US, format, args);
        } catch (Exception e) {
            return format;
        }
    }
}

/*
 * Static helpers for the voice engine: server and socket URLs, config checks, posting work to the
 * main thread, volume from 16-bit PCM, and tests of the two run flags for the engine mode. The
 * volume helpers fit together: bytes2Shorts output can feed calculateRealVolume, whose value
 * calVolume scales against a maximum.
 */
package com.dradenor.voice.v1.evaluate.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dradenor.voice.v1.evaluate.news.config.GlobalConfig;
import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;

public class VoiceUtils {
    private static final String DEFAULT_SERVER = "https://speech.edu-voice.example";
    private static Handler sMainHandler;

    /**
     * Base URL of the voice servers; the system property "voice.server" points it elsewhere.
     */
    public static String getServerBase() {
        // Read on each call, so setting the property changes later URLs.
        return System.getProperty("voice.server", DEFAULT_SERVER);
    }

    /**
     * True means the object can't be used.
     */
    public static boolean checkParams(Object obj) {
        if (obj instanceof RequestConfig) {
            RequestConfig config = (RequestConfig) obj;
            // A request also counts as unusable when any nested config object is missing, not only
            // when the request itself is null.
            return config.context == null || config.recordConfig == null || config.zybRequestConfig == null
                    || config.reqContext == null;
        }
        if (obj instanceof GlobalConfig) {
            return ((GlobalConfig) obj).context == null;
        }
        return obj == null;
    }

    public static void checkRunOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; elsewhere it
        // is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        // The shared handler is created lazily under the class lock so that two threads can't each
        // make one.
        synchronized (VoiceUtils.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(runnable);
    }

    /**
     * Volume for display, 0..100 of maxVolume.
     */
    public static int calVolume(int realVolume, int maxVolume) {
        if (realVolume <= 0 || maxVolume <= 0) {
            return 0;
        }
        // E.g. realVolume 100 against 2048 gives 10000 / 2048 = 4; values above the maximum are
        // capped at 100.
        return Math.min(100, realVolume * 100 / maxVolume);
    }

    /**
     * Mean magnitude of the samples, scaled so that full scale is about 2048.
     */
    public static int calculateRealVolume(short[] buffer, int readSize) {
        if (readSize <= 0) {
            return 0;
        }
        long sum = 0;
        for (int i = 0; i < readSize; i++) {
            sum += Math.abs(buffer[i]);
        }
        // E.g. samples 1600 and -1600 sum to 3200, which is 1600 over 2 samples and 100 after the
        // division by 16; readSize must not exceed the buffer length.
        return (int) (sum / readSize / 16);
    }

    /**
     * Little-endian 16-bit samples.
     */
    public static short[] bytes2Shorts(byte[] data) {
        // An odd trailing byte is dropped: 5 bytes give 2 samples.
        short[] shorts = new short[data.length / 2];
        for (int i = 0; i < shorts.length; i++) {
            // The low byte is masked to 0..255 while the high byte keeps its sign, so bytes 0x00,
            // 0xFF give -256.
            shorts[i] = (short) ((data[2 * i] & 0xFF) | (data[2 * i + 1] << 8));
        }
        return shorts;
    }

    public static int convertErrorCode(RequestConfig config, int code) {
        return code;
    }

    public static boolean isZybMixMode(RequestConfig config) {
        return config.runZybEvaluator && config.runZybNativeEvaluator;
    }

    public static boolean isZybNativeMode(RequestConfig config) {
        return !config.runZybEvaluator && config.runZybNativeEvaluator;
    }

    public static boolean isZybOnlineMode(RequestConfig config) {
        return config.runZybEvaluator && !config.runZybNativeEvaluator;
    }

    public static boolean isSuccessResponse(int status) {
        return status == 0;
    }

    /**
     * The request's own evaluate URL, else the server's: /gop/cn or /gop/en, /ws/speech, or /ws/speech/v2
     * for the V2 protocol.
     */
    public static String getEvalWssUrl(RequestConfig config) {
        String url = config.zybRequestConfig.getEvaluateUrl();
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return getServerBase().replaceFirst("^http", "ws") + "/gop/" + (config.isChinese ? "cn" : "en")
                + "/ws/speech" + (config.zybRequestConfig.isSelectV2() ? "/v2" : "");
    }

    public static String getRecognizeUrl(RequestConfig config) {
        // Uses the same scheme swap, with a fixed path that ignores language and protocol version.
        return getServerBase().replaceFirst("^http", "ws") + "/asr/ws/speech";
    }

    public static boolean isUrlValid(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("ws://") || url.startsWith("wss://"));
    }
}

/*
 * Events an engine reports to the app: ready, reconnect, a parsed or raw V2 result, an error and
 * the end.
 */
package com.dradenor.voice.v1.evaluate.news.inter;

import com.dradenor.voice.v1.evaluate.news.EvaluateResponse;

public interface EngineCallback {
    void onReady();

    void onReconnect();

    void onResult(EvaluateResponse response);

    void onResultV2(String result);

    void onError(int errorCode, String errorMsg);

    void onEnd();
}

/*
 * Events an evaluator reports upward, each naming the evaluator so one listener can serve several;
 * onResultV2 carries the raw V2 text along with the parsed response.
 */
package com.dradenor.voice.v1.evaluate.news.inter;

import com.dradenor.voice.v1.evaluate.news.EvaluateResponse;

public interface EvaluatorCallback {
    void onReady(Evaluator evaluator);

    void onEnd(Evaluator evaluator, int err);

    void onError(Evaluator evaluator, int errCode, String errMsg);

    void onResult(Evaluator evaluator, EvaluateResponse response);

    void onResultV2(Evaluator evaluator, EvaluateResponse response, String result);
}

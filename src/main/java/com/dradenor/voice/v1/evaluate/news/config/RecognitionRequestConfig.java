/*
 * A recognition request: it sets operation type 1 at construction and holds the callback for
 * recognition events.
 */
package com.dradenor.voice.v1.evaluate.news.config;

import android.content.Context;

import com.dradenor.voice.v1.evaluate.news.inter.EvaluateCallback;

public class RecognitionRequestConfig extends RequestConfig {
    public EvaluateCallback recognitionCallback;

    public RecognitionRequestConfig(Context context) {
        super(context);
        setOperationType(1);
    }
}

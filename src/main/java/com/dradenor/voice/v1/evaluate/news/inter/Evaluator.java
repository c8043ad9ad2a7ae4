/*
 * Declares what an evaluator offers: taking the two configs, starting, stopping, cancelling and
 * destroying, being fed audio chunks, reading or setting the item named by Type, and a callback
 * for its events.
 */
package com.dradenor.voice.v1.evaluate.news.inter;

import com.dradenor.voice.v1.evaluate.news.config.GlobalConfig;
import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;

public interface Evaluator {
    enum Type {
        EVALUATOR_TYPE, EVALUATOR_STATUS
    }

    void applyConfig(GlobalConfig globalConfig, RequestConfig requestConfig);

    void start();

    void stop();

    void cancel();

    void destroy();

    void feed(int dataType, byte[] data, int length);

    int getValue(Type type, Object... args);

    int setValue(Type type, Object obj);

    void setCallback(EvaluatorCallback callback);
}

package com.dradenor.voice.v2.evaluate;

import com.dradenor.voice.audio_model.ModelResRoot;
import com.dradenor.voice.v1.evaluate.news.config.GlobalConfig;
import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;
import com.dradenor.voice.v1.evaluate.news.inter.Evaluator;
import com.dradenor.voice.v1.evaluate.news.inter.EvaluatorCallback;

/**
 * Stand-in for the on-device speech scoring engine (native, not available): it reports ready, takes
 * the PCM and then fails with code 5, which the engine treats as "stop" and leaves the cloud result.
 */
public class ZybNativeEvaluator implements Evaluator {
    private final ModelResRoot mModelRoot;
    private EvaluatorCallback mCallback;
    private int mStatus = 1;

    public ZybNativeEvaluator(ModelResRoot modelRoot) {
        mModelRoot = modelRoot;
    }

    @Override
    public void applyConfig(GlobalConfig globalConfig, RequestConfig requestConfig) {
    }

    @Override
    public void start() {
        mStatus = 2;
    }

    @Override
    public void stop() {
        if (mStatus == 2 && mCallback != null) {
            mStatus = 4;
            mCallback.onError(this, 5, "native evaluator not available, model " + mModelRoot);
        }
    }

    @Override
    public void cancel() {
        mStatus = 4;
    }

    @Override
    public void destroy() {
        mStatus = 4;
    }

    @Override
    public void feed(int dataType, byte[] data, int length) {
    }

    @Override
    public int getValue(Type type, Object... args) {
        return type == Type.EVALUATOR_TYPE ? 1 : mStatus;
    }

    @Override
    public int setValue(Type type, Object obj) {
        if (type == Type.EVALUATOR_STATUS && obj instanceof Integer) {
            mStatus = (Integer) obj;
        }
        return 0;
    }

    @Override
    public void setCallback(EvaluatorCallback callback) {
        mCallback = callback;
        if (callback != null) {
            callback.onReady(this);
        }
    }
}

/*
 * An evaluation request: the reference text and scoring options to send, and the callback for its
 * events.
 */
package com.dradenor.voice.v1.evaluate.news.config;

import android.content.Context;

import com.dradenor.voice.v1.evaluate.news.inter.EvaluateCallback;

import java.util.Map;

public class EvaluateRequestConfig extends RequestConfig {
    public EvaluateCallback evaluateCallback;
    public EvaluateConfig evaluateConfig = new EvaluateConfig();
    /**
     * refText and keyPoint are sent as "ref_text" and "key_point" by both protocol versions.
     */
    public String refText;
    public String keyPoint;
    /**
     * V2 only: each entry becomes one element of "ref_text_list", and null sends an empty list.
     */
    public String[] refTextV2;
    public int mRresultGranularityV2;
    public Map<String, Object> mAdditionalFlagsMapV2;

    public EvaluateRequestConfig(Context context) {
        super(context);
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public void setKeyPoint(String keyPoint) {
        this.keyPoint = keyPoint;
    }
}

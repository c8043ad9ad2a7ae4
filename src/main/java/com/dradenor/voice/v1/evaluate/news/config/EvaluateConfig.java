/*
 * Scoring switches that UploadUtil copies into the evaluation params frame under the same names.
 */
package com.dradenor.voice.v1.evaluate.news.config;

import com.dradenor.voice.v1.evaluate.Constant;

/**
 * Scoring options sent to the evaluation server.
 */
public class EvaluateConfig {
    public int syllable;
    public int phdet;
    /**
     * Sent as its ordinal under "filter_type", so reordering the enum's constants changes the
     * number the server gets.
     */
    public Constant.FilterTypeEnum refTextFilterType = Constant.FilterTypeEnum.FILTER_SPECIAL;

    public void setSyllable(int syllable) {
        this.syllable = syllable;
    }

    public void setPhdet(int phdet) {
        this.phdet = phdet;
    }

    public void setRefTextFilterType(Constant.FilterTypeEnum type) {
        this.refTextFilterType = type;
    }
}

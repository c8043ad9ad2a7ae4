/*
 * Carries one evaluator result to the caller: frame fields such as status and finality, where the
 * result came from, and a result that holds a list of wrappers, each pointing to one Hypotheses
 * reading.
 */
package com.dradenor.voice.v1.evaluate.news;

import com.dradenor.voice.v1.evaluate.model_net.Hypotheses;

import java.util.ArrayList;
import java.util.List;

/**
 * One result of an evaluator as the engine hands it to the caller.
 */
public class EvaluateResponse {
    public int status;
    public String id;
    public int segment;
    public String type;
    public int is_final;
    public boolean isFinalV2;
    public String resultOrigin;
    /**
     * "Zyb_Cloud" or "Zyb_Native".
     */
    public String resultSource;
    /**
     * Created up front so toString can read result.isFinal on a fresh response.
     */
    public ResultEntity result = new ResultEntity();

    public static class ResultEntity {
        public boolean isFinal;
        public List<HypothesesEntity> hypotheses = new ArrayList<>();

        public static class HypothesesEntity {
            public Hypotheses hypotheses;
        }
    }

    @Override
    public String toString() {
        return "EvaluateResponse{status=" + status + ", source=" + resultSource + ", final=" + result.isFinal
                + ", origin=" + resultOrigin + '}';
    }
}

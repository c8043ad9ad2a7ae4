/*
 * Holds one v1 evaluation result as parsed from JSON: status, segment, type and id at the top
 * level, and a nested result with a final flag and a list of hypotheses whose transcript is itself
 * JSON text that ConverterUtils parses in a second step.
 */
package com.dradenor.voice.v1.evaluate.model_net;

import com.baidu.homework.common.utils.INoProguard;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * zyb cloud v1测评结果bean
 */
public class EvaluateResult implements Serializable, INoProguard {

    private int status;
    private int segment;
    private String type;
    /**
     * Initialized so a JSON message without a result object still gives a non-null getResult;
     * setResult(null) can still make it null.
     */
    private ResultEntity result = new ResultEntity();
    private String id;

    public String getId() {
        return id;
    }

    public ResultEntity getResult() {
        return result;
    }

    public int getSegment() {
        return segment;
    }

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }


    @Override
    public String toString() {
        // The text leaves out type, so two results differing only in type print alike.
        return "EvaluateResult{" +
                "status=" + status +
                ", segment=" + segment +
                ", result=" + result +
                ", id='" + id + '\'' +
                '}';
    }


    public static class ResultEntity implements Serializable, INoProguard {
        private List<HypothesesEntity> hypotheses = new ArrayList<HypothesesEntity>();

        /**
         * Maps the JSON key "final", a Java keyword that cannot be used as a field name.
         */
        @SerializedName("final")
        private boolean finalX;

        public List<HypothesesEntity> getHypotheses() {
            return hypotheses;
        }

        public boolean isFinalX() {
            return finalX;
        }

        public void setFinalX(boolean finalX) {
            this.finalX = finalX;
        }

        public void setHypotheses(List<HypothesesEntity> hypotheses) {
            this.hypotheses = hypotheses;
        }

        public static class HypothesesEntity implements Serializable, INoProguard {
            /**
             * JSON text rather than plain words; ConverterUtils.covert parses it into a Hypotheses
             * object.
             */
            private String transcript;

            public String getTranscript() {
                return transcript;
            }

            public void setTranscript(String transcript) {
                this.transcript = transcript;
            }
        }

    }
}

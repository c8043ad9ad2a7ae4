/*
 * Holds one scored reading as getters over its fields: an overall status and accuracy score, an
 * audio URL and id for the recording, and a score for each word.
 */
package com.dradenor.voice.v1.evaluate.model_net;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One scored reading, parsed from a result transcript.
 */
public class Hypotheses implements Serializable {
    private int status;
    private double accurate_score;
    private String online_audio_url;
    private String bos_id;
    /**
     * Starts as an empty list, so callers can iterate it without a null check as long as nothing
     * replaces it.
     */
    private List<WordListEntity> wordList = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public double getAccurate_score() {
        return accurate_score;
    }

    public String getOnline_audio_url() {
        return online_audio_url;
    }

    public String getBos_id() {
        return bos_id;
    }

    public List<WordListEntity> getWordList() {
        return wordList;
    }

    /**
     * Also Serializable, because serializing a Hypotheses writes the entries in its word list too.
     */
    public static class WordListEntity implements Serializable {
        private String word;
        private double score;

        public String getWord() {
            return word;
        }

        public double getScore() {
            return score;
        }
    }
}

/*
 * Builds the JSON params frame: common fills the fields every request shares, getEvalParamV1 adds
 * scoring fields, getEvalParamV2 builds on V1 and adds the V2 fields, and getRecogParamV1 is
 * common alone.
 */
package com.dradenor.voice.v1.evaluate.upload;

import com.dradenor.voice.v1.evaluate.news.config.EvaluateRequestConfig;
import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;
import com.dradenor.voice.v1.evaluate.news.config.ZybRequestConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The params frame that opens an evaluation or recognition on the server.
 */
public class UploadUtil {
    private static JSONObject common(RequestConfig config) throws JSONException {
        ZybRequestConfig zyb = config.zybRequestConfig;
        JSONObject json = new JSONObject();
        // org.json's put removes the key when the value is null, so unset ids, ak or bucket values
        // are left out of the frame rather than sent as null.
        json.put("engine_id", config.getEngineUUID());
        json.put("uid", zyb.getUid());
        json.put("cuid", zyb.getCuid());
        json.put("from", config.from);
        json.put("ak", zyb.getAkString());
        json.put("bos_bucket", zyb.getBosBucket());
        json.put("bos_dir", zyb.getBosDir());
        // The format is fixed at "mp3" whatever the record settings say.
        json.put("audio_format", "mp3");
        json.put("sample_rate", (int) config.recordConfig.sampleRate);
        json.put("channel", config.recordConfig.channel);
        json.put("real_time", config.realTimeMode ? 1 : 0);
        json.put("language", config.isChinese ? "cn" : "en");
        return json;
    }

    /**
     * Any JSONException yields an empty object, dropping every field, not only the one that
     * failed.
     */
    public static JSONObject getEvalParamV1(RequestConfig config) {
        try {
            JSONObject json = common(config);
            json.put("score_type", config.mScoreType);
            // Only evaluation requests carry the text and scoring fields; any other config gets
            // the common fields plus "score_type".
            if (config instanceof EvaluateRequestConfig) {
                EvaluateRequestConfig eval = (EvaluateRequestConfig) config;
                json.put("ref_text", eval.refText);
                json.put("key_point", eval.keyPoint);
                json.put("syllable", eval.evaluateConfig.syllable);
                json.put("phdet", eval.evaluateConfig.phdet);
                json.put("filter_type", eval.evaluateConfig.refTextFilterType.ordinal());
            }
            return json;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static JSONObject getEvalParamV2(RequestConfig config) {
        // Starts from the V1 frame, so V2 also sends ref_text, key_point and the other V1 fields.
        JSONObject json = getEvalParamV1(config);
        try {
            json.put("version", 2);
            json.put("debug", config.zybRequestConfig.debugV2);
            if (config instanceof EvaluateRequestConfig) {
                EvaluateRequestConfig eval = (EvaluateRequestConfig) config;
                JSONArray words = new JSONArray();
                // A null list or flag map still sends "ref_text_list" as [] and "additional_flags"
                // as {}.
                if (eval.refTextV2 != null) {
                    for (String word : eval.refTextV2) {
                        words.put(word);
                    }
                }
                json.put("ref_text_list", words);
                json.put("result_granularity", eval.mRresultGranularityV2);
                JSONObject flags = new JSONObject();
                if (eval.mAdditionalFlagsMapV2 != null) {
                    for (Map.Entry<String, Object> entry : eval.mAdditionalFlagsMapV2.entrySet()) {
                        flags.put(entry.getKey(), entry.getValue());
                    }
                }
                json.put("additional_flags", flags);
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    public static JSONObject getRecogParamV1(RequestConfig config) {
        try {
            // Recognition sends only the common fields; a failure gives an empty object.
            return common(config);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}

package com.homework.abtest.model;

import org.json.JSONObject;

/**
 * One experiment item as the AB service answers it.
 */
public class ABItemBean {
    private final String key;
    private final String value;
    private final String type;
    private final String versionId;
    private final String experimentId;

    public ABItemBean(String key, String value, String type, String versionId, String experimentId) {
        this.key = key;
        this.value = value;
        this.type = type;
        this.versionId = versionId;
        this.experimentId = experimentId;
    }

    public static ABItemBean fromJson(JSONObject json) {
        return new ABItemBean(json.optString("key"), json.optString("value"), json.optString("type"),
                json.optString("versionId"), json.optString("experimentId"));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key).put("value", value).put("type", type)
                    .put("versionId", versionId).put("experimentId", experimentId);
        } catch (org.json.JSONException ignored) {
            // keys are never null
        }
        return json;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getExperimentId() {
        return experimentId;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}

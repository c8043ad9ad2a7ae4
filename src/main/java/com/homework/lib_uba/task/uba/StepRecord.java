/*
 * One business step event. Its ContentValues fill the biz, time, step and step_time columns that
 * UbaTable creates. Its JSON has time and biz, and uses the step value itself as the key for
 * stepTime, so there is no literal "step" key.
 */
package com.homework.lib_uba.task.uba;

import android.content.ContentValues;

import com.homework.lib_datareport.util.LogUtils2;
import com.homework.lib_uba.record.BaseRecord;

import org.json.JSONException;
import org.json.JSONObject;

class StepRecord extends BaseRecord {

    private static final String KEY_STEP_RECORD = "biz";
    private static final String KEY_STEP_RECORD1 = "step";
    private static final String KEY_STEP_RECORD2 = "step_time";
    /**
     * Fields start empty, not null, so unset values serialize as empty strings.
     */
    private String biz = "";
    private String step = "";
    private String stepTime = "";

    @Override
    public JSONObject toJson() throws JSONException {
        // For step "open" and stepTime "12" the result holds biz plus "open": "12".
        return super.toJson().put(KEY_STEP_RECORD, biz)
                .put(step, stepTime);

    }

    @Override
    public ContentValues toContentValues() {
        // Starts from the parent values so the time column is included.
        ContentValues values = super.toContentValues();
        values.put(KEY_STEP_RECORD, biz);
        values.put(KEY_STEP_RECORD1, step);
        values.put(KEY_STEP_RECORD2, stepTime);
        return values;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setStepTime(String stepTime) {
        this.stepTime = stepTime;
    }

    @Override
    public String toString() {
        // Same fallback as the parent, but the text is also written to the error log on every
        // call.
        String temp;
        try {
            temp = toJson().toString();
        } catch (Exception e) {
            temp = super.toString();
        }
        LogUtils2.error("Info ", temp);
        return temp;
    }
}

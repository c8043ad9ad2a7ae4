/*
 * Base serialization for UBA records: the time stamp goes to both JSON and ContentValues, and
 * subclasses extend these by calling super and adding their own keys.
 */
package com.homework.lib_uba.record;

import android.content.ContentValues;

import com.homework.lib_datareport.report.DataRecord;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRecord implements DataRecord {

    /**
     * UbaTable uses this as its autoincrement primary key column.
     */
    public static final String KEY_ID_RECORD = "id";

    public static final String KEY_TIME_RECORD = "time";
    /**
     * Stays 0 until setTime is called.
     */
    protected long timeMillis;

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put(KEY_TIME_RECORD, timeMillis);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(KEY_TIME_RECORD, timeMillis);
        return values;
    }

    public void setTime(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    @Override
    public String toString() {
        try {
            return toJson().toString();
        } catch (Exception e) {
            // Falls back to Object's text if toJson throws.
            return super.toString();
        }
    }
}

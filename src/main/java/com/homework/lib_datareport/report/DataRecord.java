package com.homework.lib_datareport.report;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

/** One record: its row for the table and its form in the upload. */
public interface DataRecord {
    JSONObject toJson() throws JSONException;

    ContentValues toContentValues();
}

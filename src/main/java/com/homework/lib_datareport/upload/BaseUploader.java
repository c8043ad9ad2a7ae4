/*
 * Builds one JSON body from a map of table name to records, each table becoming an array of the
 * records' toJson output. It posts that body to buildUrl() and hands the record count and outcome
 * to the callback. sendBatch is the only path; buildUrl and setCallback must be ready before it
 * runs.
 */
package com.homework.lib_datareport.upload;

import com.dradenor.net.OkHttpClientFactory;
import com.homework.lib_datareport.report.DataRecord;
import com.homework.lib_datareport.report.ReportRecord;
import com.homework.lib_datareport.util.LogUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import zyb.okhttp3.MediaType;
import zyb.okhttp3.Request;
import zyb.okhttp3.RequestBody;
import zyb.okhttp3.Response;

/**
 * Posts a batch as one JSON object, {table: [record, ...]}, to buildUrl() with its %s filled by the
 * current time.
 */
public abstract class BaseUploader {
    protected List<ReportRecord> records;
    private UploadCallback callback;

    public abstract String buildUrl();

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public void setRecords(List<ReportRecord> records) {
        this.records = records;
    }

    /**
     * On an empty map the body is {} and count is 0. Any exception is logged and leaves success
     * false. The callback still runs with the count reached so far.
     */
    public boolean sendBatch(Map<String, List<DataRecord>> data) {
        boolean success = false;
        int count = 0;
        try {
            JSONObject body = new JSONObject();
            for (Map.Entry<String, List<DataRecord>> table : data.entrySet()) {
                JSONArray rows = new JSONArray();
                for (DataRecord record : table.getValue()) {
                    rows.put(record.toJson());
                }
                // Added only after a table's array is complete, so a table whose toJson throws
                // adds none of its rows to count.
                count += rows.length();
                body.put(table.getKey(), rows);
            }
            Request request = new Request.Builder().url(String.format(buildUrl(), System.currentTimeMillis()))
                    .h(RequestBody.create(MediaType.d("application/json"), body.toString())).build();
            // try-with-resources closes the response once success is read.
            try (Response response = OkHttpClientFactory.getInstance().createClientBuilder().build().s(request).execute()) {
                success = response.m();
            }
        } catch (Exception e) {
            LogUtils2.error("datareport_debug", "upload failed: " + e);
        }
        if (callback != null) {
            callback.onUpload(count, success);
        }
        return success;
    }
}

package com.homework.lib_datareport.report;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the waiting rows of each table (oldest first, up to MAX_ROWS per table), hands them to the
 * callback by table name, and deletes them once the callback reports them sent.
 */
public class RecordUploader {
    private static final int MAX_ROWS = 500;
    private static final Object LOCK = new Object();
    private final List<ReportRecord> records;

    public interface Callback {
        void onStart();

        boolean process(Map<String, List<DataRecord>> data);

        void onEnd();
    }

    public RecordUploader(List<ReportRecord> records) {
        this.records = records;
    }

    public void run(Callback callback) {
        synchronized (LOCK) {
            callback.onStart();
            Map<String, List<DataRecord>> data = new LinkedHashMap<>();
            Map<String, Long> lastRowIds = new LinkedHashMap<>();
            for (ReportRecord record : new ArrayList<>(records)) {
                if (data.containsKey(record.table)) {
                    continue;
                }
                List<DataRecord> rows = new ArrayList<>();
                try (Cursor cursor = Reporter.sDatabase.rawQuery("SELECT rowid AS _rid, * FROM " + record.table
                        + " ORDER BY rowid LIMIT " + MAX_ROWS, null)) {
                    while (cursor.moveToNext()) {
                        ContentValues values = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cursor, values);
                        lastRowIds.put(record.table, values.getAsLong("_rid"));
                        values.remove("_rid");
                        rows.add(new RowRecord(values));
                    }
                }
                if (!rows.isEmpty()) {
                    data.put(record.table, rows);
                }
            }
            if (!data.isEmpty() && callback.process(data)) {
                for (Map.Entry<String, Long> last : lastRowIds.entrySet()) {
                    Reporter.sDatabase.delete(last.getKey(), "rowid <= ?", new String[]{String.valueOf(last.getValue())});
                }
            }
            callback.onEnd();
        }
    }

    private static class RowRecord implements DataRecord {
        private final ContentValues values;

        RowRecord(ContentValues values) {
            this.values = values;
        }

        @Override
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            for (String key : values.keySet()) {
                json.put(key, values.get(key));
            }
            return json;
        }

        @Override
        public ContentValues toContentValues() {
            return values;
        }
    }
}

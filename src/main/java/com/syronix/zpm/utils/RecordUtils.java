/*
 * Keeps the per-module Record map in memory, loads it lazily from SharedPreferences on first use,
 * and writes it back whole after updates. Most public methods are synchronized on the class, so
 * loading and changes to the map are serialized. Most readers return clones so callers cannot
 * change stored records. query, however, returns the live object, and markTaskDownloading changes
 * a record in place without saving, so that change reaches disk only when a later update calls
 * save. An update replaces an entry only when the incoming record is at least as new by upversion.
 */
package com.syronix.zpm.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.syronix.zpm.bean.Record;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordUtils {
    /**
     * Null until first access; keyed by record name.
     */
    private static Map<String, Record> sRecords;

    /**
     * 所有记录的副本
     */
    public static synchronized List<Record> allList() {
        ensureRecordsLoaded();
        List<Record> list = new ArrayList<>();
        for (Map.Entry<String, Record> smRecord : sRecords.entrySet()) {
            list.add(Record.clone(smRecord.getValue()));
        }
        return list;
    }

    /**
     * 查询记录的副本
     */
    public static synchronized Record cloneQuery(String name) {
        ensureRecordsLoaded();
        Record record = sRecords.get(name);
        if (record != null) {
            return Record.clone(record);
        } else {
            return null;
        }
    }

    /**
     * 清除本地数据
     * 仅用于开发调试
     */
    public static synchronized void debugClear() {
        // Any failure is swallowed, since this is only for debugging.
        try {
            ensureRecordsLoaded();
            sRecords.clear();
            SPUtils.setObject(Constants.SP_KEY_RECORD_LIST, "");
        } catch (Throwable ignored) {
        }
    }

    /**
     * 按状态获取记录列表
     */
    @NonNull
    public static synchronized List<Record> downloadList(int state) {
        ensureRecordsLoaded();
        List<Record> list = new ArrayList<>();
        for (Map.Entry<String, Record> smRecord : sRecords.entrySet()) {
            Record record = smRecord.getValue();
            // Matching is by exact status; an empty list is returned when nothing matches, never
            // null.
            if (record.status == state) {
                list.add(Record.clone(record));
            }
        }
        return list;
    }

    /**
     * 确保读取了本地数据
     */
    private static void ensureRecordsLoaded() {
        if (sRecords == null) {
            load();
        }
    }

    /**
     * 获取记录保存的文件信息，用于状态接口的统计
     */
    public static int getDownloadStatus(String path) {
        Record record = query(path);
        // Gives 1 while the record is downloading and 2 otherwise; a record for path must exist.
        return record.isTaskDownloading() ? 1 : 2;
    }

    //获取hash .
    public static synchronized String getResourceHashByPath(String path) {
        Record record = query(path);
        if (record !=null
           && record.status == 3) {
            return record.hash;
        }
        return null;
    }

    /**
     * 任务是否在下载中
     */
    public static synchronized boolean isTaskDownloading(String name, long updateTime) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        Record record = query(name);
        // The updateTime must equal the stored upversion, so a record for a different version
        // reports false.
        if (record != null && record.upversion == updateTime) {
            return record.isTaskDownloading();
        }
        return false;
    }

    private static void load() {
        // A null result from preferences falls back to an empty map, so callers never see sRecords
        // null after loading.
        sRecords = (Map<String, Record>) SPUtils.getObject(Constants.SP_KEY_RECORD_LIST, new TypeToken<Map<String, Record>>() {
        }.getType());
        if (sRecords == null) {
            sRecords = new HashMap<>();
        }
    }

    /**
     * 标记任务为下载中
     */
    public static synchronized void markTaskDownloading(String name, long updateTime) {
        Record record = query(name);
        // Changes the live record but does not save.
        if (record != null && record.upversion == updateTime) {
            record.markTaskDownloading();
        }
    }

    /**
     * Returns the live record rather than a clone.
     */
    public static synchronized Record query(String name) {
        // Callers that change the result change the stored record.
        ensureRecordsLoaded();
        return sRecords.get(name);
    }

    private static void save() {
        try {
            // A failed save is only printed, so memory and disk can differ until the next
            // successful save.
            SPUtils.setObject(Constants.SP_KEY_RECORD_LIST, sRecords);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录查询记录
     */
    public static synchronized void update(List<Record> records) {
        if (records == null || records.isEmpty()) {
            return;
        }

        ensureRecordsLoaded();
        for (Record rec : records) {
            Record record = sRecords.get(rec.name);
            if (record != null) {
                File file = CacheFileUtil.getResourceDir(record.url,record.name);
                // An entry is skipped only when the stored upversion is greater than or equal to
                // the incoming one and its resource file exists. Stored 5 with the file present
                // keeps out an incoming 4 or 5; stored 5 with the file missing is replaced even by
                // 4.
                if (record.upversion >= rec.upversion && file != null) { //老包大于新包并且存在就不覆盖
                    continue;
                }
            }
            sRecords.put(rec.name, rec);
        }
        // One save for the whole batch, even if every entry was skipped.
        save();
    }

    /**
     * 记录查询记录
     */
    public static synchronized void update(@NonNull Record record) {
        ensureRecordsLoaded();
        Record origin = sRecords.get(record.name);
        // Replaces when the entry is absent or the incoming upversion is equal or higher; this
        // overload has no file check. Stored 5 is replaced by 5 and kept against 4, and only a
        // replacement is saved.
        if (origin == null || origin.upversion <= record.upversion) {
            sRecords.put(record.name, record);
            save();
        }
    }
}

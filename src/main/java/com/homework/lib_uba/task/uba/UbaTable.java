/*
 * Gives the Reporter the schema of the ubainfo table whose columns hold StepRecord values.
 */
package com.homework.lib_uba.task.uba;

import android.text.TextUtils;

import com.homework.lib_datareport.report.ReportTable;
import com.homework.lib_uba.record.BaseRecord;

public class UbaTable implements ReportTable {

    public static final String TABLE = "ubainfo";
    public static final String BIZ = "biz";
    public static final String KEY_TIME_RECORD = "time";
    public static final String STEP = "step";
    public static final String STEP_TIME = "step_time";

    @Override
    public String getCreateSql() {
        // Yields CREATE TABLE IF NOT EXISTS ubainfo(id INTEGER PRIMARY KEY AUTOINCREMENT,biz
        // TEXT,time Long,step TEXT,step_time TEXT); and IF NOT EXISTS keeps repeated init calls
        // from failing.
        return TextUtils.concat("CREATE TABLE IF NOT EXISTS " + getTableName(),
                "(",
                BaseRecord.KEY_ID_RECORD, " INTEGER PRIMARY KEY AUTOINCREMENT,",
                BIZ, " TEXT,",
                KEY_TIME_RECORD, " Long,",
                STEP, " TEXT,",
                STEP_TIME, " TEXT);"
        ).toString();
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

}

/*
 * Uploads every stored record once the local UBA table holds at least UploadLimit.threshold rows.
 */
package com.homework.lib_uba.task.uba;

import android.database.Cursor;

import com.homework.lib_datareport.report.ReportHandler;
import com.homework.lib_datareport.util.CursorUtils;
import com.homework.lib_uba.UbaCore;
import com.homework.lib_uba.task.uba.upload.UploadManager;

/**
 * 检查{@link UploadLimit}
 */

public class UploadLimitChecker implements ReportHandler {

    @Override
    public void check() {
        Cursor cursor = null;
        int count = 0;
        try {
            // 本地记录条数
            cursor = UbaCore.getInstance().getReporter().query(UbaTable.TABLE);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception ignore) {

        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        if (count >= UploadLimit.threshold) {
            // Runs on the calling thread, unlike uploadAsync.
            UploadManager.getInstance().uploadAll();
        }
    }
}

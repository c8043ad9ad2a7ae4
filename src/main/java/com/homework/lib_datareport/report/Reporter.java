package com.homework.lib_datareport.report;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.homework.lib_datareport.util.ReportExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The record store: one database with the given tables. Each stored record is followed by a check of
 * every registered handler.
 */
public class Reporter {
    private static final String DB_NAME = "datareport.db";
    static volatile SQLiteDatabase sDatabase;
    private final List<ReportHandler> handlers = new CopyOnWriteArrayList<>();

    public void init(Context context, final ReportTable[] tables) {
        sDatabase = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                onOpen(db);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                for (ReportTable table : tables) {
                    db.execSQL(table.getCreateSql());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public void register(ReportHandler handler) {
        handlers.add(handler);
    }

    /** A cursor whose column 0 holds the number of rows in the table. */
    public Cursor query(String table) {
        return sDatabase.rawQuery("SELECT COUNT(*) FROM " + table, null);
    }

    public void report(final String table, final DataRecord record) {
        ReportExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sDatabase.insert(table, null, record.toContentValues());
                for (ReportHandler handler : handlers) {
                    handler.check();
                }
            }
        });
    }
}

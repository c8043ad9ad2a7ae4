package com.homework.lib_datareport.report;

/** A table whose rows go up in the uploads. */
public class ReportRecord {
    final String table;

    public ReportRecord(String table) {
        this.table = table;
    }
}

package com.homework.lib_datareport.report;

/** Runs after each stored record, e.g. to start an upload once enough rows wait. */
public interface ReportHandler {
    void check();
}

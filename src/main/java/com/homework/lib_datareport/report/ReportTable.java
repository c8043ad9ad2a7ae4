package com.homework.lib_datareport.report;

public interface ReportTable {
    String getCreateSql();

    String getTableName();
}

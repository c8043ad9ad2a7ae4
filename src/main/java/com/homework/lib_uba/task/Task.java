/*
 * Lets a task supply a record and a handler: submit queues the record for upload and registers the
 * handler with the Reporter.
 */
package com.homework.lib_uba.task;

import com.homework.lib_datareport.report.ReportHandler;
import com.homework.lib_datareport.report.ReportRecord;
import com.homework.lib_uba.UbaCore;

public abstract class Task {

    public ReportRecord record;

    protected abstract ReportRecord createRecord();

    protected abstract ReportHandler createHandler();


    // 提交一个任务: 记录加入上传列表, 注册处理器
    public void submit() {
        record = createRecord();

        if (null != record) {
            // A null record is skipped, yet the handler below is still registered.
            UbaCore.tasks.add(record);
        }

        UbaCore.getInstance().getReporter().register(createHandler());
    }
}

/*
 * Holds the single UBA runtime: the stored config, a Reporter built over the fixed table list, and
 * the static tasks list that Task.submit fills. setConfig must run before start, because start
 * reads config.appContext and config.mCollectDataUpload. start then passes the callback and the
 * tasks list to UploadManager, starts the scheduler and sets attached.
 */
package com.homework.lib_uba;

import com.baidu.homework.uba.api.UBAConfig;
import com.homework.lib_datareport.report.ReportRecord;
import com.homework.lib_datareport.report.ReportTable;
import com.homework.lib_datareport.report.Reporter;
import com.homework.lib_uba.task.uba.ReportScheduler;
import com.homework.lib_uba.task.uba.UbaTable;
import com.homework.lib_uba.task.uba.upload.UploadManager;

import java.util.ArrayList;
import java.util.List;

public class UbaCore {


    private UBAConfig config;
    private Reporter reporter;

    /**
     * Task.submit appends records here, and start hands this same list to
     * UploadManager.setRecords.
     */
    public static List<ReportRecord> tasks = new ArrayList<>();
    public static ReportTable[] tables = {
            new UbaTable()
    };

    public UBAConfig getConfig() {
        return config;
    }

    public Reporter getReporter() {
        return reporter;
    }

    /**
     * The holder class is loaded on first call, so the one instance is created lazily.
     */
    public static UbaCore getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static UbaCore instance = new UbaCore();
    }

    private boolean attached = false;

    public boolean isAttached() {
        return attached;
    }

    private UbaCore() {
    }

    public void start() {
        //初始化DB
        reporter = new Reporter();
        reporter.init(config.appContext, tables);

        UploadManager.getInstance().setCallback(config.mCollectDataUpload);

        UploadManager.getInstance().setRecords(tasks);

        ReportScheduler.getInstance().start();
        // Set last, so isAttached turns true only after every earlier step returned without
        // throwing.
        attached = true;
    }

    public void setConfig(UBAConfig config) {
        this.config = config;
    }
}

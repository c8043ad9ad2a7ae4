/*
 * Base for log file writers: the constructor stores the directory and size limit, creates the
 * current log file handle under a name from StorageUtil, then calls init(); the append, flush,
 * delete, backup and destroy hooks do nothing here.
 */
package com.syronix.rlog.storage;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;

public class BaseWriter {

    protected File logDir;
    protected ScheduledExecutorService executorService;
    protected File logFile;

    protected int maxFileSize;

    public BaseWriter(@NonNull File logDir, int maxFileSize){
        this.logDir = logDir;
        this.maxFileSize = maxFileSize;
        this.logFile = getNewLogFile();
        // An overriding init() runs here, before any subclass field initializers or constructor
        // body, so it sees only this class's fields set.
        init();
    }

    /**
     * Derives the name from the given file name through StorageUtil; it creates no file.
     */
    protected String getBackupFile(String orignalFile){
        return StorageUtil.getBackupFileName(orignalFile);
    }

    protected File getNewLogFile(){
        return new File(logDir, StorageUtil.getOrignalFileName());
    }

    public void init(){ }

    public void destroy(){

    }
    protected void flushLog(){

    }

    public String appendLog(String msg){
        return "";
    }

    public void deleteLog(String logFile){ }

    public void backupLog(){ }
}

/*
 * Holds one scheduler that, after start, calls UploadManager.uploadAsync on one background thread.
 * The first call comes five minutes after start, and each later one five minutes after the
 * previous call returns.
 */
package com.homework.lib_uba.task.uba;

import com.homework.lib_uba.task.uba.upload.UploadManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Uploads whatever records wait, every PERIOD_MINUTES, besides the uploads at the row limit. */
public class ReportScheduler {
    private static final long PERIOD_MINUTES = 5;
    private static final ReportScheduler INSTANCE = new ReportScheduler();
    private ScheduledExecutorService executor;

    public static ReportScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized together with the null check, so repeated start calls make only one executor
     * and one schedule.
     */
    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
            // With a fixed delay, a slow upload pushes the next one back instead of letting runs
            // pile up.
            executor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    UploadManager.getInstance().uploadAsync();
                }
            }, PERIOD_MINUTES, PERIOD_MINUTES, TimeUnit.MINUTES);
        }
    }
}

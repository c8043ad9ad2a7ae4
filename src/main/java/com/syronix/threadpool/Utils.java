package com.syronix.threadpool;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

class Utils {
    /**
     * Takes a queued runnable out of the pool behind service; false if it is not queued there.
     */
    static boolean removeRunnable(ScheduledExecutorService service, Runnable runnable) {
        if (service instanceof RestrictedScheduledExecutorService) {
            service = ((RestrictedScheduledExecutorService) service).getService();
        }
        if (service instanceof ThreadPoolExecutor) {
            return ((ThreadPoolExecutor) service).remove(runnable);
        }
        return false;
    }
}

/*
 * Runs work on a pool of four daemon threads fed by an unbounded queue, and posts work to the main
 * thread through a Handler on the main looper. The AsyncWorker path chains the two. work() runs on
 * a pool thread, and then its result is posted so that post() runs on the main thread. A plain
 * Worker can also be posted to the main thread with a delay and removed before it runs.
 */
package com.baidu.homework.common.work;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Short background jobs on a shared pool, and work posted to the main thread. */
public class TaskUtils {

    /** work() runs on a pool thread, then post(result) on the main thread. */
    public abstract static class AsyncWorker<T> {
        public abstract T work();

        public abstract void post(T result);
    }

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Core and maximum size are both 4 and the queue has no bound, so there are never more than
     * four threads; extra jobs wait their turn in the queue.
     */
    private static final ThreadPoolExecutor sRapidExecutor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "rapid-work-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    static {
        // Lets even core threads end after 30 idle seconds, so an idle pool holds no threads; the
        // threads are daemons and never keep the process alive.
        sRapidExecutor.allowCoreThreadTimeOut(true);
    }

    public static void doRapidWork(Worker worker) {
        sRapidExecutor.execute(worker);
    }

    public static <T> void doRapidWork(final AsyncWorker<T> worker) {
        sRapidExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // If work() throws, nothing is posted and post() is never called for this worker.
                final T result = worker.work();
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        worker.post(result);
                    }
                });
            }
        });
    }

    public static void postOnMain(Worker worker, long delayMillis) {
        sMainHandler.postDelayed(worker, delayMillis);
    }

    /**
     * Removes only posts of this Worker that have not yet run; one already running on the main
     * thread is unaffected.
     */
    public static void removePostedWork(Worker worker) {
        sMainHandler.removeCallbacks(worker);
    }
}

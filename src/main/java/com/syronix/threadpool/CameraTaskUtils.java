/*
 * Runs short jobs on the shared high-priority pool from TaskExecutors and hands follow-up work
 * back to the main thread through a Handler on the main looper. The task-and-post helpers chain
 * the two steps: the background runnable or SubTask.work runs on the pool, and the follow-up is
 * posted to the main thread only after it returns.
 */
package com.syronix.threadpool;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class CameraTaskUtils {


    private static Executor sThreadPool = TaskExecutors.getHighScheduledExecutorService();

    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void doRapidTask(Runnable runnable) {
        sThreadPool.execute(runnable);
    }

    public static void doRapidTaskAndPost(final Runnable runnable, final Runnable post) {
        // Delegates with a delay of zero, so post is queued on the main thread as soon as runnable
        // finishes.
        doRapidTaskAndPost(runnable, post, 0);
    }
    public static <Params, Progress, Result> void scheduleTask(AsyncTask task, Params... params){
        // Runs the AsyncTask on the shared pool instead of AsyncTask's default executor. The
        // params are passed through unchanged.
        task.executeOnExecutor(sThreadPool, params);
    }

    public static void doRapidTaskAndPost(final Runnable runnable, final Runnable post, final int delay) {
        sThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                runnable.run();
                // This is reached only if runnable returns normally. The delay is counted from
                // that moment, not from the call.
                sMainHandler.postDelayed(post, delay);
            }
        });
    }

    public static void doRapidTaskAndPost(SubTask<?> task) {
        task.start(sThreadPool, sMainHandler);
    }

    /**
     * work runs on the given executor, and its return value is delivered to post on the handler's
     * thread.
     */
    public abstract static class SubTask<Result> {

        public abstract Result work();

        public abstract void post(Result result);

        final void start(Executor executor, final Handler mainHandler) {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    // The result is held in a final local so the posted runnable can pass it to
                    // post on the main thread.
                    final Result result = work();
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            post(result);
                        }
                    });
                }
            });
        }
    }
}

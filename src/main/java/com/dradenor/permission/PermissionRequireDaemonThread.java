/*
 * Starts the permission screen from this daemon thread and blocks until the screen's
 * ResultReceiver delivers a result code. It then calls notifyAll on the caller's lock every 50 ms
 * until exit() is called. The caller waits on that same lock and afterwards reads isPermissionPass
 * or isNeedExit. Because result is volatile and is set before the notify loop starts, a woken
 * waiter sees the final answer. Until an answer arrives, result stays 0, so both getters answer
 * false.
 */
package com.dradenor.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Opens the permission screen and waits for its answer, then wakes the thread waiting on lock.
 * It keeps waking it until exit(), so a waiter that arrives late is not missed.
 */
public class PermissionRequireDaemonThread extends Thread {
    private static final long NOTIFY_INTERVAL_MS = 50;

    private final Context context;
    private final Object lock;
    private final String[] permissions;
    private final Class<? extends PermissionRequireActivity> activityClass;
    private final Object answerLock = new Object();
    /**
     * 0 means no answer yet; only the first nonzero code is kept, so a later code cannot overwrite
     * a pass or denied answer.
     */
    private volatile int result;
    private volatile boolean exited;

    public PermissionRequireDaemonThread(Context context, Object lock, String[] permissions, Class<? extends PermissionRequireActivity> activityClass) {
        super("PermissionRequireDaemonThread");
        setDaemon(true);
        this.context = context;
        this.lock = lock;
        this.permissions = permissions;
        this.activityClass = activityClass;
    }

    @Override
    public void run() {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(PermissionRequireActivity.KEY_PERMISSIONS, permissions);
        // With a null handler, onReceiveResult runs on whichever thread delivers the send, not on
        // a looper, so it must take answerLock itself.
        intent.putExtra(PermissionRequireActivity.KEY_RECEIVER, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                synchronized (answerLock) {
                    if (result == 0) {
                        result = resultCode;
                    }
                    answerLock.notifyAll();
                }
            }
        });
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        synchronized (answerLock) {
            while (result == 0) {
                try {
                    answerLock.wait();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait as though the screen had been closed, so the loop
                    // exits with RESULT_EXIT.
                    result = PermissionRequireActivity.RESULT_EXIT;
                }
            }
        }
        PermissionCheck.log("PermissionCheck", "permission answer : " + result);
        // Keeps notifying because the waiter may reach lock.wait() after a single notify had
        // already been sent. An interrupt during the sleep also stops the loop, without exit().
        while (!exited) {
            synchronized (lock) {
                lock.notifyAll();
            }
            try {
                Thread.sleep(NOTIFY_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public boolean isPermissionPass() {
        return result == PermissionRequireActivity.RESULT_PASS;
    }

    public boolean isNeedExit() {
        return result == PermissionRequireActivity.RESULT_EXIT;
    }

    public void exit() {
        exited = true;
    }
}

/*
 * Decides at startup, per process, whether the required permissions are held and which callback
 * runs. In the main process, if permissions are missing or alwaysRequest is set, it starts a
 * PermissionRequireDaemonThread that shares a lock object, and blocks until that lock is notified.
 * It then reads the thread's pass and exit flags and calls exit on the thread. After a pass it
 * rechecks briefly and calls passCallback. Otherwise it calls noPassCallback, or registers
 * lifecycle callbacks that kill later activities. Other processes, except one whose name ends in
 * ":permission", only get passCallback when permissions are already held.
 */
package com.dradenor.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.baidu.homework.common.utils.ProcessUtils;
import com.dradenor.base.ExceptionReporter;

public class AppInitCheck {

    /**
     * Wraps strictCheck so that every check result is logged.
     */
    private static boolean hasRequirePermission(Context context, String... permissions) {
        boolean checkResult = PermissionCheck.strictCheck(context, permissions);
        PermissionCheck.log("PermissionCheck", "hasRequirePermission : " + checkResult);
        return checkResult;
    }

    /**
     * In the main process this blocks the calling thread until the daemon thread notifies the
     * lock.
     */
    public static void start(final Context context, ICallBack passCallback, ICallBack noPassCallback, boolean alwaysRequest, final Class<? extends PermissionRequireActivity> permissionRequireActivityClass, final String... permissions) {
        final Context applicationContext = context.getApplicationContext();
        final String processName = ProcessUtils.getCurrentProcessName(applicationContext);
        PermissionCheck.log("PermissionCheck", "launch process : " + processName);
        boolean isPermissionProcess = processName != null && processName.endsWith(":permission");
        // A null process name makes both flags false, so such a process takes the non-main branch.
        boolean isMainProcess = processName != null && processName.equals(applicationContext.getPackageName());

        boolean permissionPass = false;
        boolean needExit = false;
        if(isMainProcess) {
            permissionPass = hasRequirePermission(context, permissions);
            if (!permissionPass || alwaysRequest) {
                // A zero-length array used only as the monitor shared with the daemon thread.
                final Object[] lock = new Object[0];
                Class<? extends PermissionRequireActivity> requireCls = permissionRequireActivityClass == null ? PermissionRequireActivity.class : permissionRequireActivityClass;
                final PermissionRequireDaemonThread thread = new PermissionRequireDaemonThread(applicationContext, lock, permissions, requireCls);
                thread.start();

                // 业务方执行permission check
                while(true) {
                    // An interrupt is reported and the loop waits again; only a normal return from
                    // wait breaks out.
                    synchronized (lock) {
                        try {
                            lock.wait();
                            break;
                        } catch (InterruptedException e) {
                            ExceptionReporter.report(e);
                        }
                    }
                }
                permissionPass = thread.isPermissionPass();
                needExit = thread.isNeedExit();
                // 权限申请结束
                thread.exit();
            }
        }else {
            if (!isPermissionProcess) {
                if (hasRequirePermission(context, permissions) && passCallback != null) {
                    passCallback.call();
                }
            }
        }

        // Non-main processes have already run their callback, if any, above.
        if (!isMainProcess) {
            return;
        }

        if (permissionPass && !needExit) {
            // 重新检测权限，最多重试5次，每次等待20ms
            int i = 0;
            // Stops as soon as the check passes, or after five 20 ms sleeps, about 100 ms. An
            // interrupt does not advance i, and passCallback still runs if every retry fails.
            while (!hasRequirePermission(context, permissions) && i < 5) {
                PermissionCheck.log("PermissionCheck", "recheck whether we has permission");
                try {
                    Thread.sleep(20);
                    i++;
                } catch (InterruptedException e) {
                    ExceptionReporter.report(e);
                }
            }
            PermissionCheck.log("PermissionCheck", "we has permission call passCallback");
            if (passCallback != null) {
                passCallback.call();
            }
        } else {
            // noPassCallback replaces the exit handling, but it is skipped when the thread asked
            // to exit.
            if (noPassCallback != null && !needExit) {
                noPassCallback.call();
                return;
            }
            PermissionCheck.log("PermissionCheck", "no permission register stop");
            // Copied into a final local so the anonymous callback can capture it.
            final boolean fNeedExit = needExit;
            ((Application) applicationContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    // Runs for each activity created from now on: if exit was requested or
                    // permission is still missing, it finishes the activity and ends the process.
                    // Once permission has been granted, activities start normally.
                    if (fNeedExit || !hasRequirePermission(context, permissions)) {
                        try {
                            activity.finish();
                        } catch (Throwable e) {
                            ExceptionReporter.report(e);
                        }
                        System.exit(0);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }
}

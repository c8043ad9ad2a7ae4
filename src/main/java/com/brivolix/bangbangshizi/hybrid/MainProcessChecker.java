/*
 * The current pid is looked up among the running app processes, and that process's name is
 * compared with the package name. A process declared with its own name, such as the package name
 * plus ":remote", gives false.
 */
package com.brivolix.bangbangshizi.hybrid;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/** Whether the code runs in the app's main process (named as the package). */
public class MainProcessChecker {
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the process list cannot be read, the answer defaults to true; the same default
        // applies when the pid is not in the list.
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}

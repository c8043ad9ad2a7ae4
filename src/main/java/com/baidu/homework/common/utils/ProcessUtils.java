/*
 * Finds the name of the current process by trying three sources in order and caches the first
 * non-empty answer in a volatile static field. On API 28 and later it asks
 * Application.getProcessName first. Next it looks for this pid among ActivityManager's running
 * processes. Last it reads /proc/self/cmdline. An empty result is not cached, so a later call
 * tries all three again.
 */
package com.baidu.homework.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.util.List;

public class ProcessUtils {

    /**
     * Written only with a non-empty name; two threads racing on the first call may each compute it
     * and store the same value.
     */
    private static volatile String sProcessName;

    /** The name of the process this code runs in (the package name for the main process). */
    public static String getCurrentProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        // The ActivityManager scan needs a context; with a null context this step is skipped and
        // only cmdline remains.
        if (TextUtils.isEmpty(name) && context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = readCmdline();
        }
        if (!TextUtils.isEmpty(name)) {
            sProcessName = name;
        }
        return name;
    }

    /**
     * cmdline holds the process name ended by a NUL byte, so the name is the bytes before the
     * first 0, and only the first 256 bytes are read. A read of -1 at end of file leaves end at 0
     * and returns null, as does any exception.
     */
    private static String readCmdline() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] buf = new byte[256];
            int len = in.read(buf);
            int end = 0;
            while (end < len && buf[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buf, 0, end).trim() : null;
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}

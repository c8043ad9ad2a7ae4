/*
 * Reports whether the current process runs as 64-bit, via android.os.Process.
 */
package com.dradenor.nlog.utils;

import android.os.Process;

public class CpuAbiUtils {
    public static boolean is64Bit() {
        return Process.is64Bit();
    }
}

/*
 * When InitApplication.isQaOrDebug() is true, rethrows the throwable on the UI thread through
 * CrashTask; otherwise does nothing.
 */
package com.dradenor.oaid.impl;

import com.baidu.homework.base.InitApplication;
import com.dradenor.tp.ThreadUtils;

class CrashUtil {
    static void crash(Throwable e) {
        if (InitApplication.isQaOrDebug()) {
            ThreadUtils.runOnUiThread(new CrashTask(e));
        }
    }
}

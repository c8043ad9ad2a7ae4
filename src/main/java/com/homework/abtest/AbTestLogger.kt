/*
 * Writes messages at error level under the tag ABLog, but only while debug is on.
 */
package com.homework.abtest

import android.util.Log

internal object AbTestLogger {
    fun log(errorMsg: String) {
        if (AbTestConfig.debug) {
            Log.e("ABLog", errorMsg)
        }
    }
}

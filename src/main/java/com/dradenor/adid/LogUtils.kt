/*
 * Wraps android.util.Log debug, info and error calls behind one flag; since degbug is fixed at
 * false, no call here ever logs anything.
 */
package com.dradenor.adid

import android.util.Log

object LogUtils {

    val degbug: Boolean = false

    fun d(tag: String, msg: String) {
        if (degbug) {
            Log.d(tag, msg)
        }
    }

    fun i(tag: String, msg: String) {
        if (degbug) {
            Log.i(tag, msg)
        }
    }

    fun e(tag: String, msg: String) {
        if (degbug) {
            Log.e(tag, msg)
        }
    }

}

/*
 * Logging facade that writes each message to Logcat when print is true and always hands it to
 * ZLogManager for saving. Every public overload passes a fixed level label to saveWithPrint. That
 * label becomes the Logcat tag, while buildMessage folds the caller's tag, the thread name and the
 * source location into the message text.
 */
package com.dradenor.fmp.sdk

import android.util.Log
import java.util.Locale

object ZLog {

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, msg: String?, print: Boolean = true) =
        saveWithPrint("ZLog-DEBUG", tag, msg, print)

    @JvmStatic
    @JvmOverloads
    fun e(msg: String?, print: Boolean = true) =
        saveWithPrint("ZLog-ERROR", "tag", msg, print)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, msg: String?, print: Boolean = true) =
        saveWithPrint("ZLog-ERROR", tag, msg, print)

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, msg: String?, print: Boolean = true) =
        saveWithPrint("ZLog-INFO", tag, msg, print)

    @JvmStatic
    @JvmOverloads
    fun v(tag: String?, msg: String?, print: Boolean = true) =
        saveWithPrint("ZLog-VERBOSE", tag, msg, print)

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, msg: String?, print: Boolean = true) =
        saveWithPrint("ZLog-WARN", tag, msg, print)

    /**
     * The stack trace of t replaces the message, and the tag is fixed to the text Throwable.
     */
    @JvmStatic
    @JvmOverloads
    fun e(t: Throwable?, print: Boolean = true) =
        saveWithPrint("ZLog-ERROR", "Throwable", Log.getStackTraceString(t), print)

    /**
     * The trace is appended right after msg with no separator, and a null msg becomes the literal
     * text null here.
     */
    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, msg: String?, t: Throwable, print: Boolean = true) =
        saveWithPrint("ZLog-ERROR", tag, msg + Log.getStackTraceString(t), print)

    /**
     * Only the five known level labels reach Logcat, but any label is still saved. For example,
     * i("Net", "up") logs at INFO under the tag ZLog-INFO with text like "[main][(Foo.kt:10)#bar]
     * Net   up ".
     */
    private fun saveWithPrint(level: String, tag: String?, msg: String?, print: Boolean = true) {
        if (print && level == "ZLog-ERROR") android.util.Log.e(level, buildMessage(tag) + "   " + (msg ?: "") + " ")
        if (print && level == "ZLog-WARN") android.util.Log.w(level, buildMessage(tag) + "   " + (msg ?: "") + " ")
        if (print && level == "ZLog-INFO") android.util.Log.i(level, buildMessage(tag) + "   " + (msg ?: "") + " ")
        if (print && level == "ZLog-DEBUG") android.util.Log.d(level, buildMessage(tag) + "   " + (msg ?: "") + " ")
        if (print && level == "ZLog-VERBOSE") android.util.Log.v(level, buildMessage(tag) + "   " + (msg ?: "") + " ")
         // A null tag is saved under the key tag, while the header built from it shows null.
         if (null != tag) {
            ZLogManager.saveLog(tag, "$level ${buildMessage(tag)}   ${msg ?: ""} ")
        } else {
            ZLogManager.saveLog("tag", "$level ${buildMessage(tag)}   ${msg ?: ""} ")
        }
    }

    private fun buildMessage(tag: String?, idx: Int = 0): String {
        val caller = Throwable().fillInStackTrace()
        val stackTrace = caller.stackTrace
        val len = stackTrace.size
        // The scan starts at the top frame and skips ZLog frames; if no other frame remains, the
        // location stays "<unknown>".
        var i = idx
        var buf = "<unknown>"

        // skip frames that belong to ZLog itself to find the real caller
        while (i < len) {
            // This object's frames include buildMessage itself and the @JvmOverloads wrappers, so
            // the first frame from another class is the real caller.
            if (stackTrace[i].className == ZLog::class.java.name) {
                i++
                continue
            }

            val caller = stackTrace[i]
            val callInfo = "[(${caller.fileName}:${caller.lineNumber})#${caller.methodName}]"
            buf = callInfo
            break
        }
        return java.lang.String.format(
            Locale.US, "[%s]%s %s",
            Thread.currentThread().name, buf, tag
        )
    }

}

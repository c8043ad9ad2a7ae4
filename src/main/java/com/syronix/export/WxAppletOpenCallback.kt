/*
 * Receives the result of an applet open, which is either success or an error code with a message.
 */
package com.syronix.export

interface WxAppletOpenCallback {
    fun onError(errCode: Int, errMsg: String)
    fun onSuccess()
}

/*
 * Immutable request values for opening an applet, where handlesURLScheme is an Int rather than a
 * Boolean.
 */
package com.syronix.export

data class WxAppletOpenParameters(
    val userName: String,
    val path: String,
    val type: Int,
    val handlesURLScheme: Int,
    val flowPond: String
)

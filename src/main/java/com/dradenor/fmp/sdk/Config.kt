package com.dradenor.fmp.sdk

import android.content.Context

/**
 * 参数配置
 *
 */
data class Config(
    val context: Context,
    var uid: String = "",
    val cuid: String = "",
    val authkey: String = "",
    val vcname: String = "",
    val phone: String = ""
)

/*
 * Process-wide mutable settings that AbTestRegister writes and AbTestLogger reads; all start
 * unset, with debug off.
 */
package com.homework.abtest

import com.homework.abtest.params.CustomParams
import com.homework.abtest.params.DeviceInfoProvider

internal object AbTestConfig {
    var customParams: CustomParams? = null
    var internalParams: DeviceInfoProvider? = null
    var host: String? = ""
    var debug: Boolean = false
}

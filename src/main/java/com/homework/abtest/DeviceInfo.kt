/*
 * Supplies device and network facts through DeviceInfoProvider, reading the Android Build
 * constants and NetUtils.
 */
package com.homework.abtest

import android.os.Build
import com.baidu.homework.common.utils.NetUtils
import com.homework.abtest.params.DeviceInfoProvider

class DeviceInfo : DeviceInfoProvider {
    override fun getOperatorId(): String {
        return NetUtils.getOperatorId()
    }

    override fun getNetworkType(): String {
        // Maps the network class from NetUtils to a label; for example, 3 gives 3G, and any value
        // outside 1 to 4 gives others.
        return when (NetUtils.getMobileNetworkClass()) {
            1 -> "wifi"
            2 -> "2G"
            3 -> "3G"
            4 -> "4G"
            else -> "others"
        }
    }

    override fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    override fun getModel(): String {
        return Build.MODEL
    }

    override fun getOsName(): String {
        return "android"
    }

    override fun getPlatform(): String {
        return "android"
    }

}

/*
 * Lowercase string constants naming each supported device type.
 */
package com.dradenor.doraemon.common.constant

public class DeviceType {
    /**
     * 设备类型    ipad
    iphone
    mac
    windows
    android
    others
     */
    public companion object {

        public const val ipad: String = "ipad"
        public const val iphone: String = "iphone"
        public const val mac: String = "mac"
        public const val windows: String = "windows"
        public const val android: String = "android"
        /**
         * Value for a device that matches none of the five named types.
         */
        public const val others: String = "others"
    }
}

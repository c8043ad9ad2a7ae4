/*
 * String constants for network connection types; the cellular generations are uppercase, such as
 * "4G", while wifi and others are lowercase.
 */
package com.dradenor.doraemon.common.constant

public class NetworkStatusType {
    /**
     * 网络类型    2G
    3G
    4G
    5G
    Wifi
    Others
     */
    public companion object {

        public const val N2G: String = "2G"
        public const val N3G: String = "3G"
        public const val N4G: String = "4G"
        public const val N_5G: String = "5G"
        public const val Wifi: String = "wifi"
        public const val Others: String = "others"
    }
}

/*
 * Connection kinds ZybNetwork reports; UNKNOWN covers connected networks of unrecognized class.
 */
package com.dradenor.net;

public enum ZybNetworkType {
    CONNECTION_UNKNOWN,
    CONNECTION_NONE,
    CONNECTION_WIFI,
    CONNECTION_2G,
    CONNECTION_3G,
    CONNECTION_4G,
    CONNECTION_5G
}

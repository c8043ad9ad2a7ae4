/*
 * Mutable module-wide settings: the target environment and an HTTP DNS URL.
 */
package com.dradenor.infra.napay.api

class GlobalParams {
    var env: Env = Env.ONLINE
    var httpDnsUrl: String = ""
}

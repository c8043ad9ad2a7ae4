/*
 * Holds the one shared GlobalParams; callers change its fields in place.
 */
package com.dradenor.infra.napay.api

object GlobalParamsManager {
    @JvmStatic
    val globalParams: GlobalParams = GlobalParams()
}

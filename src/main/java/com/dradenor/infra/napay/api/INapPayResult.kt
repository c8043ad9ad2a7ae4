/*
 * Receives the final NaPayResult of a payment attempt from NaPayHelper.
 */
package com.dradenor.infra.napay.api

interface INapPayResult {
    fun onPayResult(result: NaPayResult)
}

/*
 * Receives every result that the request chain reports, errors and timeouts included.
 */
package com.dradenor.infra.napay.pay

import com.dradenor.infra.napay.api.NaPayResult

abstract class PayCallback {

    abstract fun onPayResult(result: NaPayResult)

}

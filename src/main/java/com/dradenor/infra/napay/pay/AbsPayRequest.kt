/*
 * Base for the pay steps: keeps the result callback and declares request.
 */
package com.dradenor.infra.napay.pay

import android.app.Activity

abstract class AbsPayRequest(protected val callback: PayCallback) {

    abstract fun request(activity: Activity)
}

package com.dradenor.infra.napay.api

import android.app.Activity

/**
 * Starts a payment from an Activity; the outcome arrives through INapPayResult.
 */
interface INaPayHelper {
    /**
     * 唤起支付
     * @param context 任意Activity
     */
    fun pay(context: Activity)
}

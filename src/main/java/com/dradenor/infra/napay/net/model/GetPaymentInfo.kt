/*
 * Request model and result for fetching payment info. It is a GET that puts every input in the
 * query string, and its answer is parsed into a GetPaymentInfo listing pay channels together with
 * a cashier token. Most Input fields are var, so they can change after construction, and any later
 * toString shows the new values.
 */
package com.dradenor.infra.napay.net.model

import androidx.annotation.Keep
import com.android.volley.Request
import com.baidu.homework.common.net.SkipDecrypt
import com.baidu.homework.common.net.model.v1.common.InputBase
import com.baidu.homework.common.utils.TextUtil
import java.io.Serializable

@Keep
data class GetPaymentInfo(val payChannelList: List<PayChannel>, val cashierToken: String) : Serializable, SkipDecrypt {
    /**
     * Returns the first channel whose payChannel equals channel, or null if none does. When codes
     * are duplicated, the later entries are never returned.
     */
    fun getPayChannel(channel: Int) = payChannelList.firstOrNull { it.payChannel == channel }

    class Input(
        var host: String,
        var payIds: String,
        var payToken: String,
        var sign: String,
        var timestamp: Long,
        var requestNo: Long,
        var payClient: String,
        var source: String,
        var subSource: String,
        var authServer: String,
        private val appChannel: String,
        private val mode: Int
    ) : InputBase() {
        companion object {
            const val URL = "/payui/cashier/getpaymentinfo"
        }

        init {
            __method = Request.Method.GET
            __aClass = GetPaymentInfo::class.java
            __url = URL
            __needCache = false
            __forceMethod = true
            // Set in init, so every instance carries the regular_request entry with value "1".
            addConfig("regular_request", "1")
        }

        /**
         * Empty, so no body parameters are sent; all values travel in the query string built by
         * toString.
         */
        override fun getParams() = mutableMapOf<String, Any>()

        /**
         * sign, payClient and the other text fields pass through TextUtil.encode, while payIds,
         * payToken and the numbers are inserted as they are.
         */
        override fun toString() = "https://$host${URL}?" +
            "payIds=$payIds" +
            "&payToken=$payToken" +
            "&sign=${TextUtil.encode(sign)}" +
            "&timestamp=$timestamp" +
            "&requestNo=$requestNo" +
            "&mode=$mode" +
            "&payClient=${TextUtil.encode(payClient)}" +
            "&source=${TextUtil.encode(source)}" +
            "&subSource=${TextUtil.encode(subSource)}" +
            "&authServer=${TextUtil.encode(authServer)}" +
            "&appChannel=${TextUtil.encode(appChannel)}"
    }
}

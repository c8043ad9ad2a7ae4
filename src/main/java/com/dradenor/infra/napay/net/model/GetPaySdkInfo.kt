/*
 * Request model for the cashier pay call. It is a POST whose response class is String, so the body
 * reaches ServerCenter as raw text and becomes a GetPaySdkInfo holding payInfo only there. Every
 * input except host goes into getParams and is also written into the query string built by
 * toString. payClient is never sent on its own; it is wrapped as the env field of a PayEnv and
 * serialized to JSON.
 */
package com.dradenor.infra.napay.net.model

import androidx.annotation.Keep
import com.android.volley.Request
import com.baidu.homework.common.net.SkipDecrypt
import com.baidu.homework.common.net.model.v1.common.InputBase
import com.baidu.homework.common.utils.TextUtil
import com.dradenor.gson.GsonUtils
import java.io.Serializable

@Keep
data class GetPaySdkInfo(val payInfo: String) : Serializable, SkipDecrypt {
    class Input(
        private val host: String,
        private val cashierToken: String,
        private val mode: Int,
        private val payIds: String,
        private val payToken: String,
        private val payChannel: Int,
        private val requestNo: Long,
        private val payClient: String,
        private val source: String,
        private val subSource: String,
        private val authServer: String,
        private val appChannel: String,
        private val payRuleId:Long
    ) : InputBase() {
        companion object {
            const val URL = "/payui/cashier/pay"
        }

        init {
            __method = Request.Method.POST
            // String is used rather than GetPaySdkInfo because ServerCenter.getPaySdkInfo parses
            // the body itself.
            __aClass = String::class.java
            __url = URL
            __needCache = false
        }

        /**
         * payEnv carries payClient as JSON, so a payClient of "x" is sent as {"env":"x"}.
         */
        override fun getParams() = mapOf(
            "payIds" to payIds,
            "payToken" to payToken,
            "payChannel" to payChannel,
            "cashierToken" to cashierToken,
            "payEnv" to GsonUtils.toJson(PayEnv(payClient)),
            "requestNo" to requestNo,
            "mode" to mode,
            "source" to source,
            "subSource" to subSource,
            "authServer" to authServer,
            "appChannel" to appChannel,
            "payRuleId" to payRuleId
        )

        /**
         * Ids, tokens and numbers are inserted as they are. payEnv and the text fields source,
         * subSource, authServer and appChannel pass through TextUtil.encode first.
         */
        override fun toString() = "https://$host${URL}?" +
            "payIds=$payIds" +
            "&payToken=$payToken" +
            "&payChannel=$payChannel" +
            "&cashierToken=$cashierToken" +
            "&payEnv=${TextUtil.encode(GsonUtils.toJson(PayEnv(payClient)))}" +
            "&requestNo=$requestNo" +
            "&mode=$mode" +
            "&source=${TextUtil.encode(source)}" +
            "&subSource=${TextUtil.encode(subSource)}" +
            "&authServer=${TextUtil.encode(authServer)}" +
            "&appChannel=${TextUtil.encode(appChannel)}" +
            "&payRuleId=${payRuleId}"
    }
}

/**
 * Exists only so that Gson writes payClient under the env key.
 */
private data class PayEnv(
    val env: String,
)

/*
 * Request model for a GET to /httpdns/api that puts its one parameter in the query string, with
 * the answer read as a GetPayHost holding pay.
 */
package com.dradenor.infra.napay.net.model

import androidx.annotation.Keep
import com.android.volley.Request
import com.baidu.homework.common.net.SkipDecrypt
import com.baidu.homework.common.net.model.v1.common.InputBase
import java.io.Serializable

@Keep
data class GetPayHost(val pay: String) : Serializable, SkipDecrypt {
    class Input(private val host: String) : InputBase() {
        companion object {
            const val URL = "/httpdns/api"
        }

        init {
            __method = Request.Method.GET
            __aClass = GetPayHost::class.java
            __url = URL
            __needCache = false
            __forceMethod = true
        }

        override fun getParams(): Map<String, Any?> = mutableMapOf()

        /**
         * The server value is a percent-encoded ["pay"] array. No scheme is prepended, so host is
         * used exactly as given.
         */
        override fun toString() = "$host${URL}?server=[%22pay%22]"
    }
}

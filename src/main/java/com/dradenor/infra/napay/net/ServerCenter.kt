/*
 * Sends the three payment network calls through Net.post, each pairing an Input model with the
 * caller's success and error listeners. Host lookup and payment info hand those listeners over
 * unchanged. The SDK-info call wraps the success listener so that the raw response text is parsed
 * here before the caller sees it.
 */
package com.dradenor.infra.napay.net

import android.content.Context
import com.android.volley.VolleyError
import com.baidu.homework.common.net.Net
import com.dradenor.infra.napay.net.model.GetPayHost
import com.dradenor.infra.napay.net.model.GetPaySdkInfo
import com.dradenor.infra.napay.net.model.GetPaymentInfo
import org.json.JSONObject

object ServerCenter {

    fun getPayHost(context: Context, host: String, success: Net.SuccessListener<GetPayHost>, error: Net.ErrorListener) {
        Net.post(context, GetPayHost.Input(host), success, error)
    }

    fun getPaySdkInfo(context: Context, data: GetPaySdkInfo.Input, success: Net.SuccessListener<GetPaySdkInfo>, error: Net.ErrorListener) {
        // The server answers with raw JSON; only "data.payInfo" is handed on
        val delegateSuccessListener = object : Net.SuccessListener<String>() {
            override fun onResponse(response: String?) {
                try {
                    JSONObject(response).let {
                        // Because optInt defaults to 0, a body without errNo also counts as
                        // success. For example, {"errNo":0,"data":{"payInfo":"abc"}} gives
                        // GetPaySdkInfo("abc"), and {"errNo":5} goes to the error listener.
                        if (it.optInt("errNo") == 0) {
                            success.onResponse(GetPaySdkInfo(it.getJSONObject("data").getString("payInfo")))
                        } else {
                            error.onErrorResponse(VolleyError("error code parse error: $response"))
                        }
                    }
                } catch (e: Throwable) {
                    // This reports as a parse error any null or malformed text, a missing data or
                    // payInfo, and anything thrown by the caller's own success callback.
                    error.onErrorResponse(VolleyError("JSON Parse error: $response"))
                }
            }
        }
        Net.post(context, data, delegateSuccessListener, error)
    }

    fun getPaymentInfo(context: Context, data: GetPaymentInfo.Input, success: Net.SuccessListener<GetPaymentInfo>, error: Net.ErrorListener) {
        Net.post(context, data, success, error)
    }
}

/*
 * Retrofit contract for posting log text to the backend, either as a single entry or as a batch,
 * with the auth key and log type sent as query parameters and the body as plain text.
 */
package com.dradenor.fmp.sdk

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ServiceApi {
    @Headers("Content-Type:text/plain")
    @POST("/api/frontend/log")
    fun upload(
        @Query("authKey") authKey: String,
        @Query("logType") logType: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    @Headers("Content-Type:text/plain")
    @POST("/api/frontend/log/batch")
    fun batchUpload(
        @Query("authKey") authKey: String,
        @Query("logType") logType: String,
        @Body body: RequestBody
    ): Call<ResponseBody>
}

/*
 * Lazily looks up INlogService from ServiceFactory and forwards stat events to it. When the
 * service can't be obtained, it logs instead of failing.
 */
package com.dradenor.infra.napay.service

import com.syronix.nlog.api.INlogService
import com.dradenor.infra.napay.utils.PayLogger
import com.dradenor.router.ServiceFactory

object NLogService {
    private var mNLogService: INlogService? = null

    private fun getService(): INlogService? {
        try {
            // A failed or null lookup leaves the field null, so the lookup is retried on the next
            // event.
            if (mNLogService == null) {
                mNLogService = ServiceFactory.getService(
                    INlogService::class.java
                )
            }
        } catch (e: Throwable) {
            PayLogger.e("nLog send fail: %s", e)
        }
        return mNLogService
    }

    fun onNlogStatEvent(event: String, vararg params: String) {
        val service = getService()
        if (service == null) {
            PayLogger.e("nLog send fail，缺少nLog依赖")
            return
        }
        service.onNlogStatEvent(event, *params)
    }
}

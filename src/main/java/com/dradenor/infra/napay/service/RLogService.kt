/*
 * Lazily looks up IRLogService from ServiceFactory and sends BaseEvent objects through it. A
 * lookup failure is logged and the event is dropped.
 */
package com.dradenor.infra.napay.service

import com.syronix.rlog.api.IRLogService
import com.syronix.rlog.logger.BaseEvent
import com.dradenor.infra.napay.utils.PayLogger
import com.dradenor.router.ServiceFactory

object RLogService {
    private var mRLogService: IRLogService? = null

    private fun getService(): IRLogService? {
        try {
            if (mRLogService == null) {
                mRLogService = ServiceFactory.getService(
                    IRLogService::class.java
                )
            }
        } catch (e: Throwable) {
            PayLogger.e("rLog send fail: %s", e)
        }
        return mRLogService
    }

    fun send(event: BaseEvent) {
        val service = getService()
        // Null covers both a thrown lookup and a factory that returned null. Either way, the
        // lookup is tried again on the next send.
        if (service == null) {
            PayLogger.e("rLog send fail，缺少rLog依赖")
            return
        }
        service.send(event)
    }
}

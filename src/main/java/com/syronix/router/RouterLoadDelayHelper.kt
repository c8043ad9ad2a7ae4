/*
 * Tells whether route table updates are still being deferred: -1 always defers, 0 never does, and
 * any other value defers until that many seconds have passed since this instance was created.
 */
package com.syronix.router

/** 用于辅助实现更新全局路由表时的延迟加载
 */
class RouterLoadDelayHelper private constructor() {

    companion object {
        const val DELAYLOAD_TIME_FOREVER = -1

        const val DELAYLOAD_TIME_NEVER = 0

        @JvmStatic
        val instance: RouterLoadDelayHelper = Holder.instance

        internal fun createTestHelper(): RouterLoadDelayHelper {
            return RouterLoadDelayHelper()
        }
    }

    private object Holder {
        val instance : RouterLoadDelayHelper = RouterLoadDelayHelper()
    }

    /**
     * Set at construction, so with a setting of 5, calls within 5000 ms of creation report true
     * and later calls report false.
     */
    private val interceptBeginTime: Long = System.currentTimeMillis()

    var delayUpdateRouteTimeInSeconds = DELAYLOAD_TIME_NEVER

    fun isDelayingLoadRouter(): Boolean = when {
        delayUpdateRouteTimeInSeconds == DELAYLOAD_TIME_FOREVER -> true

        delayUpdateRouteTimeInSeconds == DELAYLOAD_TIME_NEVER -> false

        // 自创建起未超过设定的秒数时仍处于延迟期
        else -> {
            val currentTime = System.currentTimeMillis()
            (currentTime - interceptBeginTime) < delayUpdateRouteTimeInSeconds * 1000
        }
    }
}

/*
 * Fluent builder returned by AbTestEntry.init. setDebug and setHost write directly into
 * AbTestConfig and return the same register. registerCustomParams ends the chain: it stores the
 * custom params, installs a new DeviceInfo as the device provider and returns an AbTestClient
 * built from the entry's context.
 */
package com.homework.abtest

import com.homework.abtest.params.CustomParams
import com.homework.abtest.params.DeviceInfoProvider

class AbTestRegister private constructor(private val abTest: AbTestEntry) {

    private fun registerInternalParams(internalParams: DeviceInfoProvider) {
        AbTestConfig.internalParams = internalParams
        AbTestLogger.log("AbTestRegister register internalParams: $internalParams")
    }

    /**
     * Call setDebug before the other setters, since every later log line checks this flag.
     */
    fun setDebug(debug: Boolean): AbTestRegister {
        AbTestConfig.debug = debug
        AbTestLogger.log("AbTestRegister register debug: $debug")
        return this
    }

    fun setHost(host: String?): AbTestRegister {
        AbTestConfig.host = host
        AbTestLogger.log("AbTestRegister register host: $host")
        return this
    }

    fun registerCustomParams(customParams: CustomParams): AbTestClient {
        AbTestConfig.customParams = customParams
        AbTestLogger.log("AbTestRegister register customParams: $customParams")
        registerInternalParams(DeviceInfo())
        return AbTestClient(abTest.getContext())
    }

    companion object {
        fun create(abtest: AbTestEntry): AbTestRegister {
            return AbTestRegister(abtest)
        }
    }

}

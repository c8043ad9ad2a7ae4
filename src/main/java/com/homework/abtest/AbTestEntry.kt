/*
 * Public entry point to the AB test setup. init rejects a null Context, wraps the Context in a new
 * AbTestEntry and passes it to AbTestRegister to start a configuration chain. getItemBean looks a
 * key up in AbItemStore and logs the result.
 */
package com.homework.abtest

import android.content.Context
import com.homework.abtest.model.ABItemBean

class AbTestEntry {
    private var context: Context? = null
    fun getContext(): Context? {
        return context
    }

    private fun setContext(context: Context?): AbTestEntry {
        this.context = context
        return this
    }

    companion object {
        @JvmStatic
        fun getItemBean(key: String): ABItemBean? {
            val abItemBean = AbItemStore.getItem(key)
            AbTestLogger.log("AbTestRequest getABItemBean: $key=$abItemBean")
            return abItemBean
        }

        @JvmStatic
        fun init(context: Context?): AbTestRegister {
            // A null context throws IllegalStateException here, before any configuration is
            // changed.
            checkNotNull(context)
            val abTest = AbTestEntry()
            abTest.setContext(context)
            AbTestLogger.log("AbTest init context: $context")
            return AbTestRegister.create(abTest)
        }
    }
}

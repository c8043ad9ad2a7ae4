/*
 * Holds the host Application in a volatile companion singleton. getInstance throws until init has
 * run, and each init call replaces the holder.
 */
package com.dradenor.infra.commoncore.app

import android.app.Application

class ApplicationHolder(application: Application) {
    val application: Application

    init {
        this.application = application
    }

    companion object {
        @Volatile
        private var instance: ApplicationHolder? = null

        @JvmStatic
        fun getInstance(): ApplicationHolder {
            return instance
                ?: throw RuntimeException("AbsApplication 没有初始化，需要升级lib_common库 或 调用 CommonCoreConfig.init 初始化")
        }
        @JvmStatic
        internal fun init(context: Application) {
            // This does not guard against a second call; the once-only check is in
            // CommonCoreConfig.init.
            instance = ApplicationHolder(context)
        }
    }
}

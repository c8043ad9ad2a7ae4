/*
 * Installs the host Application and the app-info provider for the rest of the module. Later calls
 * return early once the volatile flag is set.
 */
package com.dradenor.infra.commoncore

import android.app.Application
import com.dradenor.infra.commoncore.app.ApplicationHolder
import com.dradenor.infra.commoncore.appinfo.BaseAppInfo
import com.dradenor.infra.commoncore.appinfo.IBaseAppInfo

/**
 * 此包下的类是本模块与宿主通信方案
 */
object CommonCoreConfig {


    @Volatile
    private var isInitialized = false

    @JvmStatic
    fun init(context: Application, appInfo: IBaseAppInfo) {
        // 保证不会被初始化二次
        if (isInitialized) {
            return
        }
        ApplicationHolder.init(context)
        BaseAppInfo.init(appInfo)
        // The flag is set last, so if either init throws it stays false and a later call runs both
        // steps again.
        isInitialized = true
    }

}

/*
 * A static facade for Java and Kotlin callers. Each getter reads through BaseAppInfo or
 * ApplicationHolder at call time, so it reflects whatever CommonCoreConfig.init installed.
 */
package com.dradenor.infra.commoncore

import android.app.Application
import com.dradenor.infra.commoncore.app.ApplicationHolder
import com.dradenor.infra.commoncore.appinfo.BaseAppInfo

object InitApplication {
    @JvmStatic
    fun getCuid(): String {
        // Before init this returns the EmptyBaseAppInfo placeholder value instead of failing; the
        // same holds for the other info getters.
        return BaseAppInfo.getInstance().cuid
    }
    @JvmStatic
    fun getAppId(): String {
        return BaseAppInfo.getInstance().appId
    }
    @JvmStatic
    fun getAdid(): String {
        return BaseAppInfo.getInstance().adid
    }
    @JvmStatic
    fun getChannel(): String {
        return BaseAppInfo.getInstance().channel
    }
    @JvmStatic
    fun getDid(): String {
        return BaseAppInfo.getInstance().did
    }
    @JvmStatic
    fun getVersionCode(): Int {
        return BaseAppInfo.getInstance().versionCode
    }
    @JvmStatic
    fun getVersionName(): String {
        return BaseAppInfo.getInstance().versionName
    }

    /**
     * Unlike the info getters, this throws a RuntimeException when CommonCoreConfig.init has not
     * run.
     */
    @JvmStatic
    val application: Application
        get() = ApplicationHolder.getInstance().application

    @JvmStatic
    val isQaOrDebug: Boolean
        get() = BaseAppInfo.getInstance().isQaOrDebug

    @JvmStatic
    val isReleased: Boolean
        get() = BaseAppInfo.getInstance().isReleased

}

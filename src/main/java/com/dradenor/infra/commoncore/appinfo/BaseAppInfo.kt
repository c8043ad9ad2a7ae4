/*
 * A delegating singleton over the provider the host supplies. Before init, the companion hands out
 * an EmptyBaseAppInfo, so reads return placeholder values instead of null or an exception. After
 * init, each override forwards to the wrapped provider on every call, so nothing is cached here
 * and provider changes show up at once.
 */
package com.dradenor.infra.commoncore.appinfo

class BaseAppInfo private constructor(baseAppInfo: IBaseAppInfo) : IBaseAppInfo {

    /*
    因为真正的实现是由各个App宿主BaseInfo提供的。这里默认使用EmptyBaseAppInfo
    调用方式为：BaseAppInfo.getInstance().xxx
     */
    companion object {

        @Volatile
        private var instance: IBaseAppInfo = EmptyBaseAppInfo()

        @JvmStatic
        fun getInstance(): IBaseAppInfo {
            if (instance is EmptyBaseAppInfo) {
            }
            return instance
        }

        @JvmStatic
        internal fun init(appInfo: IBaseAppInfo) {
            // Each call builds a new wrapper around the given provider and replaces whatever was
            // installed before.
            instance = BaseAppInfo(appInfo)
        }

    }

    private val baseAppInfo:IBaseAppInfo = baseAppInfo

    override fun getAdid(): String {
        return baseAppInfo.adid
    }

    override fun getAppId(): String {
        return baseAppInfo.appId
    }

    override fun getChannel(): String {
        return baseAppInfo.channel;
    }

    override fun getCuid(): String {
        return baseAppInfo.cuid
    }

    override fun getDid(): String {
        return baseAppInfo.did
    }

    override fun getVersionCode(): Int {
        return baseAppInfo.versionCode
    }

    override fun getVersionName(): String {
        return baseAppInfo.versionName
    }

    override fun isQaOrDebug(): Boolean {
        return baseAppInfo.isQaOrDebug
    }

    override fun isReleased(): Boolean {
        return baseAppInfo.isReleased
    }
}

/*
 * A placeholder provider used before init. It returns fixed repeated-character ids, "unknown" for
 * app id and channel, version 0 and "0.0.0", and flags that report a released, non-debug build.
 */
package com.dradenor.infra.commoncore.appinfo

class EmptyBaseAppInfo : IBaseAppInfo {


    override fun getAdid(): String {
        return "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa"
    }

    override fun getAppId(): String {
        return "unknown"
    }

    override fun getChannel(): String {
        return "unknown"
    }

    override fun getCuid(): String {
        return "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa|0"
    }

    override fun getDid(): String {
        return "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa"
    }

    override fun getVersionCode(): Int {
        return 0
    }

    override fun getVersionName(): String {
        return "0.0.0"
    }

    override fun isQaOrDebug(): Boolean {
        return false
    }

    /**
     * Defaults to release behaviour, so code gated on isQaOrDebug stays off until a real provider
     * is installed.
     */
    override fun isReleased(): Boolean {
        return true
    }

}

/*
 * Holds the data for one tracked event: chained setters fill it, each returning this same
 * instance, and getters read it back. The Activity, View and Fragment are held only through weak
 * references, so their getters can return null once those objects are collected. eventType, pid
 * and eid are lateinit, so reading them before their setters run throws
 * UninitializedPropertyAccessException.
 */
package com.dradenor.doraemon.tracker.config

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

class EventConfiguration {
    /**
     * 事件类型
     */
    private lateinit var eventType: String

    /**
     * 上报的url
     */
    private var url: String = ""

    /**
     * 请求参数
     */
    private var params: String = ""

    /**
     * 返回参数
     */
    private var netResult: String = ""

    /**
     * 当前事件所在的Activity弱引用
     */
    private var activityRef: WeakReference<Activity?>? = null
    /**
     * Returns null both when setActivity was never called and when the Activity has since been
     * collected.
     */
    val activity: Activity?
        get() = activityRef?.get()

    /**
     * 当前事件所在的View弱引用
     */
    private var viewRef: WeakReference<View?>? = null
    val view: View?
        get() = viewRef?.get()

    /**
     * 当前事件所在的Fragment弱引用
     */
    private var fragmentRef: WeakReference<Fragment?>? = null
    val fragment: Fragment?
        get() = fragmentRef?.get()
    private lateinit var pid: String
    private lateinit var eid: String
    /**
     * ext and extParams start as empty strings but also accept null, so callers of getExt and
     * getExtParams must handle both.
     */
    private var ext: String? = ""
    private var extParams: String? = ""

    /**
     * Throws if setEventType has not been called yet, because eventType has no default value.
     */
    fun getEventType(): String = eventType

    fun getUrl(): String = url

    fun getParams(): String = params

    fun getNetResult(): String = netResult

    fun getPid(): String = pid

    fun getEid(): String = eid

    fun getExt(): String? = ext

    fun getExtParams(): String? = extParams

    fun setActivity(activity: Activity?): EventConfiguration {
        // Each call replaces the previous reference, and passing null stores a reference whose get
        // returns null, which reads the same as never set.
        this.activityRef = WeakReference(activity)
        return this
    }

    fun setEventType(eventType: String): EventConfiguration {
        this.eventType = eventType
        return this
    }

    fun setUrl(url: String): EventConfiguration {
        this.url = url
        return this
    }

    fun setParams(params: String): EventConfiguration {
        this.params = params
        return this
    }

    fun setNetResult(netResult: String): EventConfiguration {
        this.netResult = netResult
        return this
    }

    fun setView(view: View?): EventConfiguration {
        this.viewRef = WeakReference(view)
        return this
    }

    fun setFragment(fragment: Fragment?): EventConfiguration {
        this.fragmentRef = WeakReference(fragment)
        return this
    }

    fun setPid(pid: String): EventConfiguration {
        this.pid = pid
        return this
    }

    fun setEid(eid: String): EventConfiguration {
        this.eid = eid
        return this
    }

    fun setExt(ext: String?): EventConfiguration {
        this.ext = ext
        return this
    }

    fun setExtParams(extParams: String?): EventConfiguration {
        this.extParams = extParams
        return this
    }

}

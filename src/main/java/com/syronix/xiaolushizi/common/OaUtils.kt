/*
 * Starts the device-identifier SDK and, from its callback, sends launch tracking events. initMdid
 * hands the application context to MdidSdkHelper.InitSdk. When the callback gets a non-null
 * supplier that reports support, initZYBTracker2 runs. It reads a "FirstRun" preference to decide
 * whether to send LAUNCH_FIRST before the event that goes out on every launch.
 */
package com.syronix.xiaolushizi.common

import android.util.Log

import com.bun.miitmdid.core.MdidSdkHelper
import com.syronix.xiaolushizi.CommonData
import com.syronix.xiaolushizi.TrackerSdk
import com.syronix.xiaolushizi.base.BaseApplication

import org.json.JSONException
import org.json.JSONObject

object OaUtils {

    /**
     * 上报首次启动及每次启动的打点
     */
    private fun initZYBTracker2(){
        try {
            val settings = BaseApplication.getApplication()
                .getSharedPreferences("FirstRun", 0)
            val isFirstRun = settings.getBoolean("First", true)
            val firstRunParam = JSONObject()
            val everyTimeParam = JSONObject()
            firstRunParam.put("i", CommonData.getCUID())
            everyTimeParam.put("i", CommonData.getCUID())
            if (isFirstRun) {
                // The flag is cleared before the event is sent, so LAUNCH_FIRST goes out at most
                // once per preference store, even if sending it then throws.
                settings.edit().putBoolean("First", false).apply()

                // 只在第一次，再发接口
                TrackerSdk.trackerEvent(
                    "view",
                    "LAUNCH_FIRST",
                    firstRunParam.toString())

                Log.e("first_run ", "LAUNCH_FIRST 获取到的 json = $firstRunParam")

            }
            // This runs on every launch, the first included, so a first launch produces two
            // events.
            TrackerSdk.trackerEvent(
                "view",
                "USER_FIRST_STARTAPP_IDFA",
                everyTimeParam.toString())
            Log.e("every_run ", "USER_FIRST_STARTAPP_IDFA 获取到的 json = $everyTimeParam")

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Mdid SDK 初始化
     */
    fun initMdid() {
        Log.i("###", "开始oa")
        MdidSdkHelper.InitSdk(BaseApplication.getApplication(),true) { idSupplier ->
            try {
                // A null or unsupported supplier ends the callback quietly, so no launch events
                // are sent from this path.
                if (idSupplier != null) {
                    if (idSupplier.isSupported) {
                        val oaid = idSupplier.oaid
                        initZYBTracker2()
                    }
                }
            } catch (e: Throwable) {
                // Catching Throwable keeps any failure in tracking inside the callback.
                e.printStackTrace()
            }
        }
    }
}

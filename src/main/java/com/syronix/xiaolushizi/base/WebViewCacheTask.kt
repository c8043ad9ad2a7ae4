/*
 * Worker that, on Android API 23 to 27, clears WebView's Chromium preferences and its GPU cache
 * directories when the device ABI bitness ("32" or "64") differs from the value last stored in
 * preferences. work() calls needClearCache(), which also stores the current bitness, so clearing
 * runs once per change. Failures while clearing are caught and printed.
 */
package com.syronix.xiaolushizi.base

import android.content.Context
import android.os.Build
import com.baidu.homework.common.utils.FileUtils
import com.baidu.homework.common.utils.PreferenceUtils
import com.baidu.homework.common.work.Worker
import com.syronix.xiaolushizi.CommonPreference
import com.dradenor.nlog.utils.CpuAbiUtils
import java.io.File

/**
 * 让用户清除WebView的缓存文件
 */
class WebViewCacheTask : Worker() {

    private fun clearCache() {
        try {
            val context = BaseApplication.getApplication()
            // 清除 WebViewChromiumPrefs
            context.getSharedPreferences(CHROMIUM_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply()
            val ss = File.separator
            val path = context.filesDir?.parentFile?.absolutePath
            // 删除data/data/packageName/app_webview/GPUCache文件
            val path1 =
                "$path$ss$APP_WEB_VIEW_DIR_NAME$ss$GPU_CACHE_DIR_NAME"
            val file1 = File(path1)
            // Directories that do not exist are skipped, and deleteDir is called only when the
            // path is present.
            if (file1.exists()) {
                FileUtils.deleteDir(file1)
            }
            // 删除data/data/packageName/app_webview/Default/GPUCache文件
            val path2 =
                "$path$ss$APP_WEB_VIEW_DIR_NAME$ss$DEFAULT$ss$GPU_CACHE_DIR_NAME"
            val file2 = File(path2)
            if (file2.exists()) {
                FileUtils.deleteDir(file2)
            }
        } catch (e: Exception) {
            // An exception at any step skips the deletions after it.
            e.printStackTrace()
        }
    }

    private fun needClearCache(): Boolean {
        // Outside this SDK range nothing is stored or cleared.
        if (Build.VERSION.SDK_INT in 23..27) {
            val sv = PreferenceUtils.getString(CommonPreference.SP_WEBVIEW_CACHE)
            val cur = if (CpuAbiUtils.is64Bit()) "64" else "32"
            if (cur != sv) {
                // The value is stored before clearing, so a clear that fails is not retried on the
                // next run.
                PreferenceUtils.setString(CommonPreference.SP_WEBVIEW_CACHE, cur)
                return true
            }
        }
        return false
    }

    companion object {
        private const val CHROMIUM_PREFS_NAME = "WebViewChromiumPrefs"
        private const val GPU_CACHE_DIR_NAME = "GPUCache"
        private const val DEFAULT = "Default"
        private const val APP_WEB_VIEW_DIR_NAME = "app_webview"
    }
    override fun work() {
        if (needClearCache()) {
            clearCache()
        }
    }
}

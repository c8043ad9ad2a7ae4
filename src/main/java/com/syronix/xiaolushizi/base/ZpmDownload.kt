/*
 * Asks ZPM for the module registered as "bbsz_oaid_cert". When a file download succeeds, it reads
 * that file as text and passes it to OaidProviderFactory.setMsaCert. Errors and module success are
 * only logged, and progress is ignored.
 */
package com.syronix.xiaolushizi.base

import com.syronix.zpm.ZPM
import com.syronix.zpm.bean.ZPMBean
import com.syronix.zpm.router.callback.QueryCallback
import com.dradenor.log.LoggerFactory
import com.dradenor.oaid.impl.OaidProviderFactory
import java.io.File

/** 通过 ZPM 下载 OAID 证书并设置给 OaidProviderFactory
 */
object ZpmDownload {

    private val slog by lazy { LoggerFactory.getLogger("ZpmDownload") }

    private fun saveCert(file: String) {
        val certFile = File(file)
        // A path that no longer exists is ignored, and readText decodes the file as UTF-8 by
        // default.
        if (certFile.exists()) {
            OaidProviderFactory.setMsaCert(certFile.readText())
        }
    }

    fun downloadOaidCert() {
        ZPM.getInstance().queryRegistModuleWithConfig("bbsz_oaid_cert", object : QueryCallback {
            override fun progressChanged(percent: Long, percent2: Long) {
            }

            override fun onError(code: Int, message: String?) {
                slog.i("onError= %s", code.toString())
            }

            override fun onFileDownloadSuccess(file: String?) {
                // A null path is dropped without logging.
                file?.let {
                    slog.i("onFileDownloadSuccess= %s", it)
                    saveCert(it)
                }
            }

            override fun onModuleDownloadSuccess(module: ZPMBean.Data.Module?) {
                slog.i("onModuleDownloadSuccess=%s", module?.moduleName)
            }
        })
    }
}

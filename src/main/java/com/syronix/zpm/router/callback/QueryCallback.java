/*
 * Caller-facing callback that ZPMManager posts to the UI thread: module info first, then download
 * progress, the file path, or an error.
 */
package com.syronix.zpm.router.callback;

import com.syronix.zpm.bean.ZPMBean;

public interface QueryCallback {

    void onModuleDownloadSuccess(ZPMBean.Data.Module model);

    void progressChanged(long process, long total);

    void onFileDownloadSuccess(String filePath);

    void onError(int code, String message);
}

/*
 * Asks the ZPM module manager about a module that is not registered with it, and passes the result
 * on to the Cocos side. queryUnRegistModuleInfo builds a QueryConfig from its arguments and the
 * app version name, then starts the query with a callback. A module download success or an error
 * is each sent to Cocos as a ZPM_Module_Download_Response map tagged with the caller's functionId.
 * File-download and progress events are only logged.
 */
package com.syronix.xiaolushizi.base;

import android.util.Log;

import com.syronix.xiaolushizi.CocosBridge;
import com.syronix.zpm.ZPM;
import com.syronix.zpm.bean.QueryConfig;
import com.syronix.zpm.bean.ZPMBean;
import com.syronix.zpm.router.callback.QueryCallback;
import com.dradenor.gson.GsonUtils;

import java.util.HashMap;

public class ZpmBridge {
    
    private static final String TAG = "ZpmBridge";
    private static final String RUNTIME = "shizi_android";

    /**
     * The query does not use functionId itself; the anonymous callback captures it and copies it
     * into both response maps.
     */
    public static void queryUnRegistModuleInfo(int functionId, String moduleName, String filePath){
        //调用pm查询接口获取信息
        QueryConfig config =new QueryConfig();
        config.name =moduleName;
        // The runtime name is the same shizi_android string used by ZpmUpdateModule's annotation.
        config.runtime =RUNTIME;
        config.filePath =filePath;
        config.runtimeVersion =BaseApplication.getVersionName();
        config.updateVersion = 0;
        Log.i(TAG, "queryUnRegistModuleInfo:start queryUnRegistModuleWithConfig:"+ GsonUtils.toJson(config));
        ZPM.getInstance().queryUnRegistModuleWithConfig(config, new QueryCallback() {

            /**
             * 模块文件下载成功
             * @param filePath
             */
            @Override
            public void onFileDownloadSuccess(String filePath) {
                Log.i(TAG, "queryUnRegistModuleInfo:onFileDownloadSuccess:"+filePath);
            }

            /**
             * 模块下载成功，模块信息
             * @param module
             */
            @Override
            public void onModuleDownloadSuccess(ZPMBean.Data.Module module) {
                Log.i(TAG, "queryUnRegistModuleInfo:onModuleDownloadSuccess:"+GsonUtils.toJson(module));
                // Success reply: errorNo is 0 and the other keys copy the module's name, version,
                // update version, url, hash, local file path and size.
                CocosBridge.callCocosWithObj("ZPM_Module_Download_Response", new HashMap<String, Object>() {{
                    put("functionId", functionId);
                    put("errorNo", 0);
                    put("moduleName", module.moduleName);
                    put("version", module.version);
                    put("updateVersion", module.updateVersion);
                    put("url", module.url);
                    put("hash", module.hash);
                    put("filePath", module.filePath);
                    put("size", module.size);
                }});
            }

            /**
             * 模块下载失败
             * @param errorNo 错误码
             * @param errorInfo 模块名
             */
            @Override
            public void onError(int errorNo, String errorInfo) {
                Log.i(TAG, "queryUnRegistModuleInfo:onError:"+errorInfo);
                // Failure reply has only three keys: errorInfo is sent under moduleName, and the
                // success fields such as version, url and filePath are absent, so errorNo tells
                // the two replies apart.
                CocosBridge.callCocosWithObj("ZPM_Module_Download_Response", new HashMap<String, Object>() {{
                    put("functionId", functionId);
                    put("errorNo", errorNo);
                    put("moduleName", errorInfo);
                }});


            }
            @Override
            public void progressChanged(long bytesWritten, long totalSize) {
                Log.i(TAG, "queryUnRegistModuleInfo:progressChanged:"+bytesWritten+"/"+totalSize);
            }
        });
    }
}

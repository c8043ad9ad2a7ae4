/*
 * Queries the server for one module's current version and, on success, turns the reply into a
 * module entry, hands it to the callback on the UI thread and queues it for immediate download.
 * run() builds the request URL from the QueryConfig fields plus app identifiers through getUrl,
 * executes it with a client from the shared factory, and sends start, fail or success query stats.
 * Each failure path (no network, the failed-response branch, a reply without data, or an
 * exception) goes through handleError, which posts an error code and the config name to the
 * callback on the UI thread. The finally block closes the response whenever one was obtained.
 */
package com.syronix.zpm.router.exectue;

import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.utils.NetUtils;
import com.baidu.homework.common.utils.TextUtil;
import com.syronix.zpm.bean.QueryConfig;
import com.syronix.zpm.bean.QueryModuleBean;
import com.syronix.zpm.bean.Record;
import com.syronix.zpm.bean.UpdateModuleBean;
import com.syronix.zpm.bean.ZPMBean;
import com.syronix.zpm.router.CacheDownloader;
import com.syronix.zpm.router.ZPMCommon;
import com.syronix.zpm.router.ZPMManager;
import com.syronix.zpm.router.callback.QueryCallback;
import com.syronix.zpm.utils.Constants;
import com.syronix.zpm.utils.ZPMJSONUtils;
import com.syronix.zpm.utils.ZPMStat;
import com.dradenor.log.Logger;
import com.dradenor.log.LoggerFactory;
import com.dradenor.net.OkHttpClientFactory;
import com.dradenor.tp.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import zyb.okhttp3.HttpUrl;
import zyb.okhttp3.OkHttpClient;
import zyb.okhttp3.Request;
import zyb.okhttp3.Response;

/**
 * 线程池数据请求
 */
public class SyncUnRegistTask implements Runnable {

    /**
     * Shared "zpm" logger; here it only logs the raw body when the reply cannot be parsed into
     * module data.
     */
    private static Logger logger = LoggerFactory.getLogger("zpm");

    /**
     * Supplies name, updateVersion, runtime and runtimeVersion for the query, and filePath, which
     * is copied onto the resulting module.
     */
    private QueryConfig mConfig;
    /**
     * May be null: handleError and handleSuccessResponse check it, and the two helpers below are
     * only reached through those checks.
     */
    private QueryCallback mCallback;
    /**
     * Receives the record built from a successful reply as a priority download task.
     */
    private CacheDownloader mCacheDownloade;

    public SyncUnRegistTask(QueryConfig config, QueryCallback callback, CacheDownloader downloader) {
        mConfig = config;
        mCallback = callback;
        mCacheDownloade = downloader;
    }

    /**
     * Runs only inside the UI-thread lambda posted by handleError.
     */
    private void reportError(int error) {
        mCallback.onError(error, mConfig.name);
    }

    private void notifyModuleDownloaded(ZPMBean.Data.Module module) {
        mCallback.onModuleDownloadSuccess(module);
    }

    /**
     * 抛出错误
     */
    private void handleError(int error) {
        // With no callback the error is dropped; otherwise it is posted so the callback always
        // runs on the UI thread, never on the pool thread.
        if (mCallback != null) {
            ThreadUtils.runOnUiThread(() -> {
                reportError(error);
            });
        }
    }

    /**
     * Each map entry is handed to the builder as a key and a String.valueOf(value) pair, so a null
     * value becomes the text "null"; entries follow HashMap iteration order, not insertion order.
     */
    public String getUrl(String baseUrl, Map<String, Object> params) {
        HttpUrl.Builder ub = HttpUrl.s(baseUrl).q();
        // A null or empty map leaves only the base URL.
        if (params != null && params.size() > 0) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                ub.a(key, String.valueOf(params.get(key)));
            }
        }
        return ub.b().toString();
    }

    /**
     * Runs on the calling thread, so an exception thrown here, including from executePriorityTask,
     * reaches run()'s catch block.
     */
    void handleSuccessResponse(String resContent) {
        QueryModuleBean moduleBean = ZPMJSONUtils.fromJsonSafe(resContent, QueryModuleBean.class);
        // A reply that parses to nothing, or has no data, is reported as
        // QUERY_ROUTER_STATUS_NOT_FOUND (-10014) rather than as a network error.
        if (moduleBean == null || moduleBean.data == null) {
            logger.i("download content json is:%s", resContent);
            handleError(Constants.QUERY_ROUTER_STATUS_NOT_FOUND);
            return;
        }

        if (mCallback != null) {
            // Copies the reply field by field into a new Module; filePath comes from the local
            // config, not from the server.
            ZPMBean.Data.Module config = new ZPMBean.Data.Module();
            config.moduleName = moduleBean.data.moduleName;
            config.updateTime = moduleBean.data.updateTime;
            config.updateVersion = moduleBean.data.updateVersion;
            config.version = moduleBean.data.version;
            config.url = moduleBean.data.url;
            config.hash = moduleBean.data.hash;
            config.size = moduleBean.data.size;
            config.diffUrl = moduleBean.data.diffUrl;
            config.diffHash = moduleBean.data.diffHash;
            config.diffSize = moduleBean.data.diffSize;
            config.mdataConfig = moduleBean.data.mdataConfig;
            config.vdataConfig = moduleBean.data.vdataConfig;
            config.filePath = mConfig.filePath;
            // The notification is only posted, not awaited, so the download below may be queued
            // before the callback runs.
            ThreadUtils.runOnUiThread(() -> {
                notifyModuleDownloaded(config);
            });
            Record record = Record.clone(config);
            // Marks the record for immediate download and queues it with a listener that
            // ZPMManager derives from the record and the callback.
            record.status = Record.DOWNLOAD_AT_ONCE;
            mCacheDownloade.executePriorityTask(record, ZPMManager.instance().switchListener(record, mCallback));
        }
    }

    @Override
    public void run() {
        Response response = null;
        try {
            // When offline, no request is made and NETWORK_ERROR is reported.
            if (NetUtils.isNetworkConnected()) {
                UpdateModuleBean queryModule = new UpdateModuleBean(mConfig.name, mConfig.updateVersion, mConfig.runtime, mConfig.runtimeVersion);
                String url = ZPMCommon.getZPMProvider().getHost() + "/zpm/module/moduleversion";
                // A start stat goes out for each attempt; it is followed by one fail or suc stat,
                // or by neither if an exception is thrown first.
                ZPMStat.hundredPercentStat(Constants.STAT_UPCQUERYRATIO).put("module", queryModule.name).put("status", "start").put("err", "0").put("errMsg", "").send();
                Request.Builder requestBuilder = new Request.Builder();
                Map<String, Object> params = new HashMap<>();
                params.put("appId", InitApplication.getAppid());
                params.put("moduleName", queryModule.name);
                params.put("updateVersion", queryModule.updateVersion);
                params.put("runtime", queryModule.runtime);
                params.put("runtimeVersion", queryModule.runtimeVersion);
                params.put("vc", String.valueOf(InitApplication.getVersionCode()));
                // The cuid is passed through TextUtil.encode before it is added, while the other
                // values go in as they are.
                params.put("cuid", TextUtil.encode(InitApplication.getCuid()));
                params.put("osType", "android");
                requestBuilder.j(getUrl(url, params));

                OkHttpClient.Builder b = OkHttpClientFactory.getInstance().createClientBuilder();
                b.n(true);
                response = b.b().s(requestBuilder.b()).execute();
                // This branch reports NETWORK_ERROR, the same code as the offline case, after
                // sending a fail stat carrying values taken from the response.
                if (!response.m() || response.e() == null) { //下载失败
                    ZPMStat.hundredPercentStat(Constants.STAT_UPCQUERYRATIO).put("module", queryModule.name).put("status", "fail").put("err", response.g() + "").put("errMsg", response.n()).send();
                    handleError(Constants.NETWORK_ERROR);
                    return;
                }
                ZPMStat.hundredPercentStat(Constants.STAT_UPCQUERYRATIO).put("module", queryModule.name).put("status", "suc").put("err", "0").put("errMsg", "").send();
                handleSuccessResponse(response.e().string());
            } else {
                //网络错误
                handleError(Constants.NETWORK_ERROR);
            }
        } catch (Exception e) {
            // Any exception, including one raised while reading the body or in the success
            // handling, is reported as QUERY_ROUTER_STATUS_DOWNLOAD_FAIL (-10001).
            handleError(Constants.QUERY_ROUTER_STATUS_DOWNLOAD_FAIL);
            e.printStackTrace();
        } finally {
            // Response stays null when offline or when execution threw before it was assigned.
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

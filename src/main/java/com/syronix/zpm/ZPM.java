/*
 * Provides a single, switchable entry point for module queries and downloads, passing each request
 * to the shared ZPMManager instance. A volatile enable flag gates every call. When the flag is
 * off, calls that take a callback report error -10013 and do nothing else. Registered-module
 * queries first make sure a route table exists, then record start, fail or success statistics. On
 * success they hand back the module and either the cached resource directory or a fresh download.
 */
package com.syronix.zpm;

import com.syronix.zpm.bean.QueryConfig;
import com.syronix.zpm.bean.ZPMBean;
import com.syronix.zpm.router.ZPMCommon;
import com.syronix.zpm.router.ZPMManager;
import com.syronix.zpm.router.callback.IZPMProvider;
import com.syronix.zpm.router.callback.QueryCallback;
import com.syronix.zpm.utils.CacheFileUtil;
import com.syronix.zpm.utils.SPUtils;
import com.syronix.zpm.utils.ZPMStat;

import java.io.File;

public class ZPM {

    /**
     * Read at the start of every public method except enable and getInstance. It is volatile so a
     * change made by enable on one thread is seen by callers on other threads.
     */
    private volatile boolean mIsEnable;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization ensures only one is created across threads.
     */
    private static class Holder {
        private static final ZPM ins = new ZPM();
    }

    public static ZPM getInstance() {
        return Holder.ins;
    }

    private ZPM() {
    }

    public void cleanModule(String name) {
        if (!mIsEnable) {
            return;
        }
        ZPMManager.instance().cleanModule(name);
    }

    public void downloadModule(String key, String path, QueryCallback callback) {
        if (!mIsEnable) {
            if (callback != null) {
                // Reports the disabled state with a null message argument, the same way
                // queryRegistModuleWithConfig and queryUnRegistModuleWithConfig do.
                callback.onError(-10013, null);
            }
            return;
        }
        // Builds a throwaway module that is not in the route table, using the key as both its name
        // and URL, and marked as not managed so it downloads into the caller's path.
        ZPMBean.Data.Module module = new ZPMBean.Data.Module();
        module.moduleName = key;
        module.url = key;
        module.isManageResource = false;
        module.filePath = path;
        ZPMManager.instance().executeResourceDownload(module, callback);
    }

    public void enable(boolean isEnable) {
        mIsEnable = isEnable;
    }

    /**
     * 初始化
     */
    public void init(IZPMProvider provider) {
        // These two steps run even while disabled, but manager init is skipped, so enable(true)
        // must be called before init for the manager to be initialized.
        SPUtils.preLoad();
        ZPMCommon.init(provider);
        if (!mIsEnable) {
            return;
        }
        ZPMManager.instance().init();
    }

    /**
     * 查询已注册的 Module，路由表为空时先下载路由表
     */
    public int queryRegistModuleWithConfig(String key, QueryCallback callback) {
        if (!mIsEnable) {
            if (callback != null) {
                callback.onError(-10013, null);
            }
            return -10013;
        }
        // With no route table yet, the query is handed to downloadRouteWhenEmpty together with the
        // callback. No statistics are sent here, and the returned status reflects the manager at
        // this moment.
        if (ZPMManager.instance().getRouterBean() == null) {
            ZPMManager.instance().downloadRouteWhenEmpty(key, callback);
            return ZPMManager.instance().getStatus();
        }
        //QueryRatio start 统计
        ZPMStat.hundredPercentStat("UpcQueryRatio")
                .put("module", key)
                .put("status", "start")
                .put("err", "0")
                .put("errMsg", "")
                .send();
        ZPMBean.Data.Module module = ZPMManager.instance().getModule(key);
        if (module == null) {
            // QueryRatio Fail 统计
            ZPMStat.hundredPercentStat("UpcQueryRatio")
                    .put("module", key)
                    .put("status", "fail")
                    .put("err", "0")
                    .put("errMsg", "module not found")
                    .send();
            if (callback != null) {
                callback.onError(-10005, key);
            }
        } else {
            // QueryRatio Suc 统计
            ZPMStat.hundredPercentStat("UpcQueryRatio")
                    .put("module", key)
                    .put("status", "suc")
                    .put("err", "0")
                    .put("errMsg", "")
                    .send();
            if (callback != null) {
                // The module is flagged unClean only when a callback exists, and before the
                // callback sees it.
                module.unClean = true;
                callback.onModuleDownloadSuccess(module);
                File file = CacheFileUtil.getResourceDir(module.url, module.moduleName);
                // A missing or null resource directory triggers a download through the same
                // callback. Otherwise the existing directory path is reported straight away
                // without downloading.
                if (file == null || !file.exists()) {
                    ZPMManager.instance().executeResourceDownload(module, callback);
                } else {
                    callback.onFileDownloadSuccess(file.getAbsolutePath());
                }
            }
        }
        // Returned on both the found and not-found paths. The not-found case is reported only
        // through the callback (-10005).
        return ZPMManager.instance().getStatus();
    }

    /**
     * 未通过router注册的 Module 查询
     *
     * @param queryConfig 查询信息
     * @param callback 查询回调
     */
    public void queryUnRegistModuleWithConfig(QueryConfig queryConfig, QueryCallback callback) {
        if (!mIsEnable) {
            if (callback != null) {
                callback.onError(-10013, null);
            }
            return;
        }
        ZPMManager.instance().executeRequestRoute(queryConfig, callback);
    }

}

/*
 * Fetches the server's module route table, merges it into the locally cached table and reports the
 * modules that changed. run lets only one sync proceed across all instances. It checks the
 * network, sends app, device and module details, records start, success or failure stats, and
 * passes a successful body to processNewRouteJSON. That method lays the server's header fields and
 * each new or changed module over the cached JSON, or over a debug bean when there is no cache,
 * and builds a Record for each such module. A merged table that has modules is written to disk,
 * its duration is kept as the polling period, and the listener gets the bean and the records. No
 * network, or a thrown exception, calls the listener with nulls. A failed HTTP response, a nonzero
 * errNo or data without modules does not call it at all.
 */
package com.syronix.zpm.router.exectue;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.utils.NetUtils;
import com.baidu.homework.common.utils.TextUtil;
import com.google.gson.JsonParseException;
import com.syronix.zpm.bean.Record;
import com.syronix.zpm.bean.UpdateModuleBean;
import com.syronix.zpm.bean.ZPMBean;
import com.syronix.zpm.router.ZPMCommon;
import com.syronix.zpm.router.callback.IModuleUpdateListener;
import com.syronix.zpm.utils.CacheFileUtil;
import com.syronix.zpm.utils.SPUtils;
import com.syronix.zpm.utils.ZPMJSONUtils;
import com.syronix.zpm.utils.ZPMLogcat;
import com.syronix.zpm.utils.ZPMStat;
import com.dradenor.net.OkHttpClientFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import zyb.okhttp3.OkHttpClient;
import zyb.okhttp3.Request;
import zyb.okhttp3.Response;
import zyb.okhttp3.q;

/**
 * @Description 主要包括同步数据、回调等
 */
public class SyncTask implements Runnable {
    private static final String TAG = "SyncTask";

    /**
     * Serialized to JSON as the modules field of the request body.
     */
    private ArrayList<UpdateModuleBean> mUpdateModuleBeans;
    private IModuleUpdateListener mOnRouteModuleUpdateListener;
    /**
     * Module keys found here are flagged isManageResource, and only those modules can get download
     * details in their Record.
     */
    private ArrayList<String> mManageResourceList;
    /**
     * Static, so every SyncTask shares it: a run that starts while another is in progress returns
     * at once without calling the listener.
     */
    private static AtomicBoolean isRunning = new AtomicBoolean(false);

    public SyncTask(ArrayList<UpdateModuleBean> mUpdateModuleBeans, ArrayList<String> manageResourceList) {
        this.mUpdateModuleBeans = mUpdateModuleBeans;
        this.mManageResourceList = manageResourceList;
    }

    /**
     * True only when the bean has a non-empty modules collection, so a merged table without
     * modules is neither saved nor reported.
     */
    private boolean checkRouterJSONFormat(ZPMBean object) {
        if (object != null && (object.data.modules != null) && !object.data.modules.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Values are gathered in order; if one step throws, the rest are skipped and whatever the
     * builder already holds is still built and returned.
     */
    private q getPostBody() {
        q.a builder = new q.a();
        try {
            builder.a("appId", InitApplication.getAppid());
            builder.a("vc", String.valueOf(InitApplication.getVersionCode()));
            builder.a("appVer", InitApplication.getVersionName());
            builder.a("cuid", TextUtil.encode(InitApplication.getCuid()));
            builder.a("osType", "android");
            builder.a("osVer", String.valueOf(Build.VERSION.SDK_INT));
            builder.a("sdkVer", ZPMCommon.getZpmSdkVersion());
            builder.a("phoneType", Build.MODEL);
            builder.a("channel", TextUtil.encode(InitApplication.getChannel()));
            /**
             * 可管理资源 | 模块名 | 模块版本
             */
            String modules = ZPMJSONUtils.toJson(mUpdateModuleBeans);
            ZPMLogcat.d(" %s: modules  %s ", TAG, modules);
            builder.a("modules", modules);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.b();
    }

    /**
     * 下述结构的总路由:
     * {
     *     "errNo": 0,
     *     "errstr": "",
     *     "data": {
     *         "app": "lesson",
     *         "desc": "课程模块化",
     *         "updateTime": "1581338375",
     *         "updateVersion": 13,
     *         "duration": 600,
     *         "modules": { #可管理模块更新
     *             "course_chiudata": {#ok
     *                 "autoUpdate": 1,
     *                 "autoUpdateMinAppVers": {
     *                     "8500002": 0
     *                 },
     *                 "autoUpdateStrategy": 1,
     *                 "desc": "课堂数据模块",
     *                 "diffAlgorithm": "bsdiff",
     *                 "diffHash": "file ",
     *                 "diffMode": 1,
     *                 "diffSize": 1024,
     *                 "diffUrl": "http://",
     *                 "forceUpdateMinAppVers": {
     *                     "8500002": 0
     *                 },
     *                 "hash": "file ",
     *                 "net": "2g|3g|4g|wifi",
     *                 "size": 1024,
     *                 "updateVersion": 1,
     *                 "url": "http://",
     *                  "dependList":[
     *                      {
     *                      "moduleName": "",
     *                      "moduleVersion": "module version",
     *                      "type": [
     *                          "start"/"interface" "data"/"view"
     *                      ]
     *                      }
     *                  ],
     *                 "isManageResource":true 备注: 本地添加
     *             },
     *             "course_common": {# 不存在已集成的组件更新, 用本地模块表中的值即可
     *                 "autoUpdate": 1,
     *                 "autoUpdateMinAppVers": {
     *                     "8500002": 0
     *                 },
     *                 "autoUpdateStrategy": 1,
     *                 "desc": "共用基础模块，包括api服务，toast，组件等",
     *                 "diffAlgorithm": "bsdiff",
     *                 "diffMode": 0,
     *                 "diffHash": "file ",
     *                 "diffUrl": "http://",
     *                 "diffSize": 1024,
     *                 "forceUpdateMinAppVers": {
     *                     "8500002": 0
     *                 },
     *                 "hash": "file ",
     *                 "net": "2g|3g|4g|wifi",
     *                 "size": 1024,
     *                 "updateVersion": 1,
     *                 "url": "http://",
     *                 "dependList":[
     *                      {
     *                      "moduleName": "",
     *                      "moduleVersion": "module version",
     *                      "type": [
     *                          "start"/"interface" "data"/"view"
     *                      ]
     *                      }
     *                  ],
     *                 "isManageResource":false, 备注: 无此字段
     *             }
     *         }
     *     }
     * }
     */
    void processNewRouteJSON(String newRouteJson) {
        // Null or empty input returns without touching the cache or the listener.
        if (TextUtils.isEmpty(newRouteJson)) {
            return;
        }
        try {
            JSONObject newBeJson = new JSONObject(newRouteJson);
            // optInt gives 0 when errNo is absent, so such a response is handled as a success; any
            // other value returns silently.
            int errNo = newBeJson.optInt("errNo");
            if (errNo != 0) {
                return;
            }

            // A missing data object makes getJSONObject throw, and the catch below reports that to
            // the listener as nulls.
            JSONObject newBeJsonData = newBeJson.getJSONObject("data");
            if (newBeJsonData.has("modules")) {
                // data
                String cacheFullRouteJson = CacheFileUtil.getLocalCache();
                if (TextUtils.isEmpty(cacheFullRouteJson)) {
                    ZPMBean debugBean = ZPMBean.createDebugBean();
                    cacheFullRouteJson = ZPMJSONUtils.toJsonSafe(debugBean);
                }

                // beanjson
                JSONObject beJson = new JSONObject(cacheFullRouteJson);
                // The header fields always come from the server response and replace the cached
                // ones; duration later becomes the polling period.
                beJson.put("errNo", newBeJson.getInt("errNo"));
                beJson.put("errstr", newBeJson.optString("errstr"));
                JSONObject beJsonData = beJson.getJSONObject("data");
                beJsonData.put("app", newBeJsonData.optString("app"));
                beJsonData.put("desc", newBeJsonData.optString("desc"));
                beJsonData.put("duration", newBeJsonData.optInt("duration"));
                beJsonData.put("updateTime", newBeJsonData.optString("updateTime"));
                beJsonData.put("updateVersion", newBeJsonData.optInt("updateVersion"));

                // 服务器端最新的路由表modules
                JSONObject newJsonDataModules = newBeJsonData.optJSONObject("modules");
                // 遍历新module中的key
                JSONObject beJsonDataModules = beJsonData.optJSONObject("modules");
                Iterator<String> newModuleJsonKeys = newJsonDataModules.keys();

                // One Record per module that is new or changed; skipped modules get none, so the
                // list can end up empty.
                List<Record> updateRecords = new ArrayList<>();
                while (newModuleJsonKeys.hasNext()) {
                    String newModuleJsonDataKey = newModuleJsonKeys.next();
                    JSONObject newModuleJsonDataObject = newJsonDataModules.getJSONObject(newModuleJsonDataKey);
                    // The flag is written into the server's module object, so it is stored in the
                    // merged table only for new or changed modules.
                    boolean isManageResource = mManageResourceList.contains(newModuleJsonDataKey);
                    newModuleJsonDataObject.put("isManageResource", isManageResource);

                    // 是否需要更新
                    if (beJsonDataModules.has(newModuleJsonDataKey)) { // key匹配上
                        // A module keeps its cached entry only when the versions match and
                        // getResourceDir returns a non-null File for the cached url. Cached 3 and
                        // server 3 with a directory found is skipped; server 4, or no directory,
                        // replaces the entry and adds a Record.
                        JSONObject cacheModuleJson = beJsonDataModules.getJSONObject(newModuleJsonDataKey);
                        long cacheModuleJsonVersion = cacheModuleJson.optLong("updateVersion");
                        String cacheModulefullurl = cacheModuleJson.optString("url");
                        long newModuleJsonDataObjectVersion = newModuleJsonDataObject.optLong("updateVersion");
                        File resourceDirFile = CacheFileUtil.getResourceDir(cacheModulefullurl, newModuleJsonDataKey);
                        // 版本号一致且本地缓存文件存在时跳过 不处理
                        if ((cacheModuleJsonVersion == newModuleJsonDataObjectVersion) && (resourceDirFile != null)) {
                            continue;
                        }
                    }

                    // 更新 or add element
                    beJsonDataModules.remove(newModuleJsonDataKey);
                    // Put after remove replaces the whole entry, so cached fields that the server
                    // object lacks are dropped.
                    beJsonDataModules.put(newModuleJsonDataKey, newModuleJsonDataObject);

                    // 更新缓存列表
                    Record updateModuleRecord = new Record();
                    updateModuleRecord.name = newModuleJsonDataKey;
                    //介质版本
                    updateModuleRecord.upversion = newModuleJsonDataObject.optLong("updateVersion");
                    updateModuleRecord.isManageResource = isManageResource;

                    // getInt throws when autoUpdate is missing or not numeric, which ends the
                    // whole merge in the catch with nothing saved.
                    boolean autoUpdate = newModuleJsonDataObject.getInt("autoUpdate") == 1;
                    // Only managed modules with autoUpdate 1 get download fields, status 1 and
                    // httpErrorRetry; other Records carry just name, upversion and
                    // isManageResource.
                    if (isManageResource && autoUpdate) {
                        updateModuleRecord.diffMode = newModuleJsonDataObject.getInt("diffMode");
                        updateModuleRecord.net = newModuleJsonDataObject.optString("net");
                        updateModuleRecord.autoUpdate = newModuleJsonDataObject.getInt("autoUpdate");
                        updateModuleRecord.url = newModuleJsonDataObject.optString("url");
                        updateModuleRecord.hash = newModuleJsonDataObject.optString("hash");
                        updateModuleRecord.size = newModuleJsonDataObject.optInt("size");
                        updateModuleRecord.dUrl = newModuleJsonDataObject.optString("diffUrl");
                        updateModuleRecord.dHash = newModuleJsonDataObject.optString("diffHash");
                        updateModuleRecord.diffSize = newModuleJsonDataObject.optInt("diffSize");
                        updateModuleRecord.status = 1;
                        updateModuleRecord.httpErrorRetry = true;
                    }
                    updateRecords.add(updateModuleRecord);
                }

                // beJsonData---->bean
                String bestNewBeanJson = beJson.toString();
                ZPMBean newBe = ZPMJSONUtils.convert(bestNewBeanJson);
                // Saving to disk and storing duration under period as the polling interval happen
                // only when the merged bean passes this check.
                if (checkRouterJSONFormat(newBe)) {
                    // 数据持久
                    CacheFileUtil.saveToDisk(bestNewBeanJson);
                    // 修改轮询间隔时长
                    SPUtils.saveInt("period", newBe.data.duration);

                    if (mOnRouteModuleUpdateListener != null) {
                        // The records list may be empty when every module was skipped; the bean
                        // still carries the new header fields.
                        mOnRouteModuleUpdateListener.update(newBe, updateRecords);
                    }
                }
            }

        } catch (JsonParseException jpe) {
            // Both catches report failure by calling the listener with a null bean and null
            // records.
            if (mOnRouteModuleUpdateListener != null) {
                mOnRouteModuleUpdateListener.update(null, null);
            }
            jpe.printStackTrace();
        } catch (Exception e) {
            if (mOnRouteModuleUpdateListener != null) {
                mOnRouteModuleUpdateListener.update(null, null);
            }

            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // Returns at once while another run holds the flag; only a run that got past this check
        // clears it, in the finally block below.
        if (!isRunning.compareAndSet(false, true)) {
            return;
        }
        Response response = null;
        try {
            // Without a network the listener gets nulls, and no request or stat is made.
            if (!NetUtils.isNetworkConnected()) {
                if (mOnRouteModuleUpdateListener != null) {
                    mOnRouteModuleUpdateListener.update(null, null);
                }
                return;
            }

            String url = ZPMCommon.getZPMProvider().getHost() + "/zpm/module/modulelist";

            // One start stat is sent per attempt; a suc or fail stat follows unless an exception
            // interrupts.
            ZPMStat.hundredPercentStat("UpcReqRatio")
                    .put("url", url)
                    .put("status", "start")
                    .put("err", "0")
                    .put("errMsg", "").send();

            Request.Builder builder = new Request.Builder().j(url)
                    .h(getPostBody());

            zyb.okhttp3.OkHttpClient.Builder clientBuilder = OkHttpClientFactory.getInstance().createClientBuilder();
            clientBuilder.n(true);
            OkHttpClient httpClient = clientBuilder.b();
            // The call runs through execute on the calling thread, so run blocks until the server
            // answers.
            response = httpClient.s(builder.b()).execute();
            // Only a success with a body is processed. The other branch logs, sends a fail stat
            // with two values read from the response, and does not call the listener.
            if (response.m() && response.e() != null) {
                // The body is read into a string here, before finally closes the response.
                String newRouteJson = response.e().string();
                ZPMLogcat.d(" %s 总路由下载成功 : %s", TAG, newRouteJson);

                ZPMStat.hundredPercentStat("UpcReqRatio")
                        .put("url", url)
                        .put("status", "suc")
                        .put("err", "0")
                        .put("errMsg", "").send();

                processNewRouteJSON(newRouteJson);
            } else {
                ZPMLogcat.d(" %s 总路由下载失败 ", TAG);

                ZPMStat.hundredPercentStat("UpcReqRatio")
                        .put("url", url)
                        .put("status", "fail")
                        .put("err", response.g() + "")
                        .put("errMsg", response.n()).send();

            }

        } catch (Exception e) {
            // An exception from building or sending the request reports nulls to the listener.
            if (mOnRouteModuleUpdateListener != null) {
                mOnRouteModuleUpdateListener.update(null, null);
            }
            e.printStackTrace();
        } finally {
            // Clearing the flag in finally lets the next run proceed after every outcome that got
            // past the guard, including the no-network return.
            isRunning.set(false);
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * run reads the listener, so it must be set before run for results to arrive; without a
     * listener the results are dropped.
     */
    public void setRouteModuleUpdateListener(IModuleUpdateListener listener) {
        this.mOnRouteModuleUpdateListener = listener;
    }
}

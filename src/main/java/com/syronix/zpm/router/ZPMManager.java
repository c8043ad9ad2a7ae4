/*
 * Keeps a single in-memory route model, which maps module names to module info, and mirrors it to
 * disk. It also schedules periodic syncs and starts resource downloads. All state-changing work
 * (init, sync tasks, module cleanup, download starts) is queued on one serial control executor, so
 * it runs in submission order; the scheduled executor only posts the sync task into that queue.
 * The module list comes from a generated class loaded by reflection and is merged with cached
 * module versions to build update requests. A periodic sync result persists records and triggers a
 * full cache download. An on-demand sync hands the requested module to the caller's callback on
 * the UI thread and then starts that module's download.
 */
package com.syronix.zpm.router;

import android.text.TextUtils;

import com.baidu.homework.common.utils.FileUtils;
import com.syronix.anno.AnnoBean;
import com.syronix.threadpool.SerialTaskExecutor;
import com.syronix.threadpool.TaskExecutors;
import com.syronix.zpm.bean.QueryConfig;
import com.syronix.zpm.bean.Record;
import com.syronix.zpm.bean.UpdateModuleBean;
import com.syronix.zpm.bean.ZPMBean;
import com.syronix.zpm.router.callback.QueryCallback;
import com.syronix.zpm.router.callback.ZPMProgressListener;
import com.syronix.zpm.router.exectue.SyncTask;
import com.syronix.zpm.router.exectue.SyncUnRegistTask;
import com.syronix.zpm.utils.CacheFileUtil;
import com.syronix.zpm.utils.RecordUtils;
import com.syronix.zpm.utils.SPUtils;
import com.syronix.zpm.utils.ZPMJSONUtils;
import com.syronix.zpm.utils.ZPMLogcat;
import com.dradenor.tp.ThreadUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ZPMManager {

    private static final String TAG = "ZPMRouterManager";

    /**
     * Loaded lazily by getRouterBean and replaced by initRouterUpdate and removeModuleResource. It
     * is volatile because it is written on the control executor and read from caller threads.
     */
    private volatile ZPMBean mRouterModel;

    /**
     * Set to -10001 when a periodic sync returns no model or no records, but getStatus overwrites
     * it from the cache-file check on every call.
     */
    private volatile int mStatus = -10002;

    /**
     * Guards init so initRouterUpdate is queued at most once per flag value; it is set only after
     * the task is queued.
     */
    private volatile boolean isInit;

    private ScheduledExecutorService mExecutorService = TaskExecutors.getHighScheduledExecutorService();

    /**
     * A single serial queue for init, syncs, cleanup and priority downloads, so these never run
     * concurrently with each other.
     */
    private final SerialTaskExecutor mControlExecutor = TaskExecutors.createSerial("RouterCon", 6);

    /**
     * Built once by scheduleAtFixedRate and reused by every timed run.
     */
    private volatile SyncTask mSyncTask;

    /**
     * The downloader shares the control executor, so its work is ordered with syncs and cleanup.
     */
    private final CacheDownloader mCacheDownloader = new CacheDownloader(mControlExecutor);


    /**
     * Holder idiom: INSTANCE is created on the first instance() call, and JVM class initialization
     * makes that creation happen once.
     */
    private static class Holder {
        private static final ZPMManager INSTANCE = new ZPMManager();
    }

    public static ZPMManager instance() {
        return Holder.INSTANCE;
    }

    private ZPMManager() {

    }

    /**
     * Recomputes the status from disk on each call, returning 0 when the local cache file exists
     * and -10002 otherwise, regardless of earlier sync results.
     */
    public int getStatus() {
        mStatus = CacheFileUtil.isLocalCacheExit() ? 0 : -10002;
        return mStatus;
    }

    public void init() {
        if (!isInit) {
            mControlExecutor.execute(this::initRouterUpdate);
            isInit = true;
        }
    }

    /**
     * Runs on the control executor. It removes the module from the shared model in place, saves
     * the whole model as JSON, then deletes the resource directory resolved from the module's url
     * and name. If there is no model or the name is absent, it returns without touching disk.
     */
    private void removeModuleResource(String moduleName) {
        ZPMBean routerModel = getRouterBean();
        if (routerModel == null || !routerModel.data.modules.containsKey(moduleName)) {
            return;
        }
        ZPMBean.Data.Module module = routerModel.data.modules.get(moduleName);
        routerModel.data.modules.remove(moduleName);
        this.mRouterModel = routerModel;
        CacheFileUtil.saveToDisk(ZPMJSONUtils.toJsonSafe(routerModel));
        //清理文件夹
        File dir = CacheFileUtil.getResourceDir(module.url, module.moduleName);
        if (dir != null) {
            FileUtils.deleteDir(dir);
            ZPMLogcat.e("%s: 清理文件成功  %s", TAG, dir.getAbsolutePath());
        } else {
            ZPMLogcat.e("%s: 清理文件失败  %s", TAG, module.moduleName);
        }
    }

    /**
     * Returns immediately; the removal runs later, in order with other control work.
     */
    public void cleanModule(String moduleName) {
        mControlExecutor.execute(() -> removeModuleResource(moduleName));
    }


    /**
     * Requests every annotated module at update version 0, ignoring cached versions. If no
     * annotated modules exist, it returns without ever calling the callback. The result is routed
     * to notifyModuleDownloaded for the given moduleName only.
     */
    public void downloadRouteWhenEmpty(String moduleName, QueryCallback callback) {
        ArrayList<UpdateModuleBean> updateModuleBeans = new ArrayList<>();
        for (AnnoBean anBean : getAnnoUpdateModules()) {
            updateModuleBeans.add(new UpdateModuleBean(anBean.getModuleName(),
                    0L,
                    anBean.getRuntimeName(),
                    anBean.getRuntimeVersion()));
        }
        if (updateModuleBeans.isEmpty()) {
            return;
        }
        SyncTask syncTask = new SyncTask(updateModuleBeans, getManageResourceList());
        syncTask.setRouteModuleUpdateListener((model, records) -> notifyModuleDownloaded(callback, moduleName, model, records));
        mControlExecutor.execute(syncTask);
    }

    /**
     * Does nothing if the callback or model is null. Otherwise, on the UI thread it looks up
     * moduleName (null if the model lacks it), reports it, and then queues that module's resource
     * download with the same callback.
     */
    private void notifyModuleDownloaded(QueryCallback callback, final String moduleName, final ZPMBean model, List<Record> records) {
        if (callback == null || model == null) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZPMBean.Data.Module module = model.data.modules.get(moduleName);
                callback.onModuleDownloadSuccess(module);
                executeResourceDownload(module, callback);
            }
        });
    }

    /**
     * Queues a sync for an unregistered query; it shares this manager's downloader so its
     * downloads go through the same queue.
     */
    public void executeRequestRoute(QueryConfig queryConfig, QueryCallback callback) {
        SyncUnRegistTask syncTask = new SyncUnRegistTask(queryConfig, callback, this.mCacheDownloader);
        mControlExecutor.execute(syncTask);
    }

    /**
     * Starts a full cache download; it is called after a periodic sync has persisted updated
     * records.
     */
    public void executeResourceDownload() {
        mCacheDownloader.execute(1);
    }

    public void executeResourceDownload(final ZPMBean.Data.Module module, QueryCallback callback) {
        mControlExecutor.execute(() -> startModuleDownload(module, callback));
    }

    /**
     * Prunes stale files for stored records. It skips records with an empty hash, records still
     * downloading, records marked unClean, and records that are not managed resources. It is
     * called only from init when the app version is unchanged.
     */
    private void deleteOldResource() {
        List<Record> recordList = getAllRecordList();
        if (recordList == null || recordList.isEmpty()) {
            return;
        }
        for (Record record : recordList) {
            if (TextUtils.isEmpty(record.hash) || record.isTaskDownloading()) {
                continue;
            }
            if (record.unClean) {
                continue;
            }
            if (!record.isManageResource) {
                continue;
            }
            // A null or missing old tar hash is normalized to an empty string before it is passed
            // on.
            String oldTarHash = "";
            if (!TextUtils.isEmpty(record.dUrl)) {
                oldTarHash = CacheFileUtil.getOldTarHash(record.dUrl);
                if (TextUtils.isEmpty(oldTarHash)) {
                    oldTarHash = "";
                }
            }
            CacheFileUtil.clearOldResource(record.name, record.hash, oldTarHash, record.url);
        }
    }

    /**
     * Copies the module into a fresh record marked status 1 and submits it as a priority task,
     * with events adapted to the callback.
     */
    private void startModuleDownload(ZPMBean.Data.Module module, QueryCallback callback) {
        Record record = Record.clone(module);
        record.status = 1;
        ZPMProgressListener listener = switchListener(record, callback);
        mCacheDownloader.executePriorityTask(record, listener);
    }

    /**
     * Order matters: files tied to the previous app version are cleared before the model is loaded
     * from disk, so the load sees the cleared state.
     */
    private void initRouterUpdate() {
        if (isAppVersionChange()) {
            String modifyAppVersion = SPUtils.getString("appVersion");
            CacheFileUtil.clearRouteFile(modifyAppVersion);
            SPUtils.saveString("appVersion", ZPMCommon.getZPMProvider().getAppVersion());
        } else {
            deleteOldResource();
        }
        mRouterModel = CacheFileUtil.loadFromDisk();
        ArrayList<UpdateModuleBean> updateModuleBeans = new ArrayList<>();
        ArrayList<AnnoBean> modules = getAnnoUpdateModules();
        // With a cached model, only cached modules are requested, each at its cached
        // updateVersion. For example, cached {a at v5} with annotated {a, b} yields only a at 5,
        // and b is not requested.
        if (mRouterModel != null && mRouterModel.data.modules.size() > 0) {
            String runtimeName = "";
            String runtimeVersion = "";
            for (ZPMBean.Data.Module module : mRouterModel.data.modules.values()) {
                runtimeName = "";
                runtimeVersion = "";
                // If several annotated entries share the name, the last match wins; with no match,
                // the runtime fields stay empty strings.
                for (AnnoBean anBean : modules) {
                    if (module.moduleName.equals(anBean.getModuleName())) {
                        runtimeName = anBean.getRuntimeName();
                        runtimeVersion = anBean.getRuntimeVersion();
                    }
                }
                updateModuleBeans.add(new UpdateModuleBean(module.moduleName, module.updateVersion, runtimeName, runtimeVersion));
            }
        } else {
            for (AnnoBean anBean : modules) {
                updateModuleBeans.add(new UpdateModuleBean(anBean.getModuleName(), 0L, anBean.getRuntimeName(), anBean.getRuntimeVersion()));
            }
        }
        // With nothing to request, no periodic sync is scheduled at all.
        if (updateModuleBeans.isEmpty()) {
            return;
        }
        scheduleAtFixedRate(updateModuleBeans);
    }

    /**
     * Each call reflects anew: it loads the generated class, creates an instance with its no-arg
     * constructor, calls getModules, and casts the result unchecked. Any Throwable is printed and
     * produces an empty list, so callers never receive null.
     */
    private ArrayList<AnnoBean> getAnnoUpdateModules() {
        ArrayList<AnnoBean> modules = null;
        try {
            Class<?> clazz = Class.forName("com.syronix.generated.RouterModule");
            Method method = clazz.getMethod("getModules");
            Object invoke = method.invoke(clazz.newInstance());
            modules = (ArrayList<AnnoBean>) invoke;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (modules == null) {
            modules = new ArrayList<>();
        }
        return modules;
    }

    /**
     * Receives periodic-sync results. A null model or null record list sets the status; an empty
     * list ends here; otherwise the records are persisted before the full download starts.
     */
    private void onRouteModuleUpdate(ZPMBean model, List<Record> updateRecord) {
        if (model == null || updateRecord == null) {
            mStatus = -10001;
        } else {
            ZPMLogcat.d("开始更新 %S", updateRecord.toString());
            if (updateRecord == null || updateRecord.isEmpty()) {
                return;
            }
            RecordUtils.update(updateRecord);
            executeResourceDownload();
        }
    }


    /**
     * Adapts downloader events to the QueryCallback and posts each one to the UI thread. A null
     * callback makes every event a no-op.
     */
    public ZPMProgressListener switchListener(Record record, QueryCallback callback) {
        return new ZPMProgressListener() {
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    ThreadUtils.runOnUiThread(() -> callback.onError(code, message));
                }
            }

            @Override
            public void onProgress(long process, long total) {
                if (callback != null) {
                    ThreadUtils.runOnUiThread(() -> callback.progressChanged(process, total));
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    ThreadUtils.runOnUiThread(() -> {
                        // The file path is filled in lazily from the record's resource directory.
                        // It stays as it was if the directory cannot be resolved, so the reported
                        // path may be empty.
                        if (TextUtils.isEmpty(record.filePath)) {
                            File resourceDir = CacheFileUtil.getResourceDir(record.url, record.name);
                            if (resourceDir != null) {
                                record.filePath = resourceDir.getAbsolutePath();
                            }
                        }
                        callback.onFileDownloadSuccess(record.filePath);
                    });
                }
            }
        };

    }

    public List<Record> getAllRecordList() {
        return RecordUtils.allList();
    }

    /**
     * Falls back to a disk load when nothing is cached and returns null if the disk holds no
     * model. The check is unsynchronized, so concurrent callers may each load.
     */
    public ZPMBean getRouterBean() {
        if (mRouterModel == null) {
            mRouterModel = CacheFileUtil.loadFromDisk();
        }
        return mRouterModel;
    }

    /**
     * 获取需要管理的app端的资源module
     */
    public ArrayList<String> getManageResourceList() {
        // Keeps only annotated modules whose model is 1, in the generated list's order.
        ArrayList<String> resourceModules = new ArrayList<>();
        ArrayList<AnnoBean> anModules = getAnnoUpdateModules();
        if (anModules != null) {
            for (AnnoBean anModule : anModules) {
                if (anModule.getModel() == 1) {
                    resourceModules.add(anModule.getModuleName());
                }
            }
        }
        return resourceModules;
    }

    /**
     * The listener sends every timed result to onRouteModuleUpdate.
     */
    private void initSyncTask(ArrayList<UpdateModuleBean> modules) {
        mSyncTask = new SyncTask(modules, getManageResourceList());
        mSyncTask.setRouteModuleUpdateListener((model, updateRecord) -> ZPMManager.this.onRouteModuleUpdate(model, updateRecord));
    }

    /**
     * A stored period of 0 or -1 falls back to 120 minutes. The first sync runs at once and then
     * every period minutes. The task is built once, so later calls reuse its first module list.
     * Each run is queued on the control executor, so it never overlaps (and silently drops) an
     * on-demand sync.
     */
    private void scheduleAtFixedRate(ArrayList<UpdateModuleBean> modules) {
        int period = SPUtils.getInt("period");
        if (period == -1 || period == 0) {
            period = 120;
        }
        if (mSyncTask == null) {
            initSyncTask(modules);
        }
        mExecutorService.scheduleAtFixedRate(() -> mControlExecutor.execute(mSyncTask), 0, period, TimeUnit.MINUTES);
    }

    /**
     * Re-reads the stored record for the query. A record in status 4 is reset to 1 and persisted
     * before the priority download; any other status is submitted unchanged.
     */
    public void forceDownloadOnError(String query, ZPMProgressListener listener) {
        Record record = RecordUtils.cloneQuery(query);
        if (record.status == 4) {
            record.status = 1;
            RecordUtils.update(record);
        }
        this.mCacheDownloader.executePriorityTask(record, listener);
    }

    /**
     * Returns null when no model is available or the query names no module.
     */
    public ZPMBean.Data.Module getModule(String query) {
        ZPMBean routerModel = getRouterBean();
        if (routerModel == null) {
            return null;
        }
        return routerModel.data.modules.get(query);
    }

    /**
     * Compares the stored "appVersion" string with the provider's current version; any difference
     * counts as a change.
     */
    public boolean isAppVersionChange() {
        return !SPUtils.getString("appVersion").equals(ZPMCommon.getZPMProvider().getAppVersion());
    }
}

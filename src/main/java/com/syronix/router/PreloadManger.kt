/*
 * Unpacks hybrid module archives bundled under the app's assets into per-module cache directories
 * once per preset router version, and exposes progress through LiveData.
 * migrateAssetsResourcesForceWaitAssets drives a run: it checks a SharedPreferences flag, calls
 * handlePreloadAssetsResources, publishes an overall state, then writes module records to
 * RouterManager and marks the version done. handlePreloadAssetsResources first marks pending
 * modules, then copies and untars each one, setting a per-module flag keyed by module name and
 * hash. needPreload combines the overall state with the per-module states so callers can tell
 * whether a module still waits on this unpacking.
 */
package com.syronix.router

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.baidu.homework.base.InitApplication
import com.syronix.export.HybridConfig
import com.syronix.zpm.utils.CacheFileUtil
import com.syronix.zpm.utils.SPUtils
import java.io.File
import java.io.IOException

/**
 * Single instance obtained through getInstance; isWorking makes a call that arrives while a pass
 * is running return at once.
 */
class PreloadManger private constructor() {
    //是否正在解压资源
    @Volatile
    private var isWorking = false

    /**
     * Overall progress as a PRELOAD_ASSERT_STATE_* value; it stays null until the first post,
     * which needPreload treats like NOT_INIT.
     */
    private val preloadResourcesLoadState: MutableLiveData<Int> = MutableLiveData()
    /**
     * Per-module STATE_UNTAR_* values, written only inside the main-thread runnable of
     * updateModuleResourceLoadState; a module absent from the map is reported as not needing
     * preload.
     */
    private val moduleResourceLoadState: MutableMap<String, MutableLiveData<Int>> = LinkedHashMap()

    companion object {
        const val TAG = "PreloadManger"
        // needPreload treats NOT_INIT like no value yet, MODULES_PARSED as in progress and
        // NOT_NEED, SUCCESS and FAIL as finished.
        const val PRELOAD_ASSERT_STATE_NOT_INIT = 1
        const val PRELOAD_ASSERT_STATE_NOT_NEED = 2
        const val PRELOAD_ASSERT_STATE_MODULES_PARSED = 3
        const val PRELOAD_ASSERT_STATE_SUCCESS = 4
        const val PRELOAD_ASSERT_STATE_FAIL = 5

        // Per-module states live in separate LiveData from the overall ones, so shared numbers
        // such as 1 do not clash.
        const val STATE_UNTAR_FAIL = -1
        const val STATE_UNTAR_ADD = 1
        const val STATE_UNTAR_START = 2
        const val STATE_UNTAR_SUCCESS = 3

        @JvmStatic
        fun getInstance() = Holder.instance
    }

    /**
     * Holder is initialized on first access from getInstance, so the single PreloadManger is
     * created lazily.
     */
    private object Holder {
        val instance = PreloadManger()
    }

    private fun setPreloadFinish(version: Long) {
        SPUtils.setBoolean(keyForUntar(version), true)
    }

    /**
     * 内置assets资源配置是否完成解压
     */
    private fun isPreloadFinish(): Boolean {
        // Looks up the flag for the version HybridStorage reports, so a new preset router version
        // reads as unfinished and triggers a fresh run.
        return SPUtils.getBoolean(keyForUntar(HybridStorage.getPreloadRouterUpdateVersion()), false)
    }

    private fun setModulePreloadFinish(moduleName: String, hash: String) {
        SPUtils.setBoolean(keyForModuleUntar(moduleName, hash), true)
    }

    /**
     * 模块内置assets资源配置是否完成解压
     */
    private fun isPreloadFinish(moduleName: String, hash: String): Boolean {
        // Needs both RouterManager's current hash for the module to equal the given one and the
        // per-hash flag; an unknown module yields a null hash, so the result is false and the
        // module gets unpacked.
        return RouterManager.instance().getModuleByModuleName(moduleName)?.resources?.hash == hash && SPUtils.getBoolean(keyForModuleUntar(moduleName, hash), false)
    }

    private fun updatePreloadResourceState(state: Int) {
        log("updatePreloadResourceState state = $state currentTime = ${System.currentTimeMillis()}")
        // postValue delivers on the main thread later, so states posted in quick succession, e.g.
        // MODULES_PARSED then SUCCESS, may reach observers only as the last one, and value read
        // right after may still be the old state.
        preloadResourcesLoadState.postValue(state)
    }

    private fun updateModuleResourceLoadState(moduleName: String, state: Int) {
        log("updateModulePreloadResourceState moduleName = $moduleName state = $state currentTime = ${System.currentTimeMillis()}")
        // The first state for a module creates its LiveData already holding that state; later
        // states use setValue, which is allowed because this runs on the main thread.
        MainTaskExecutor.instance.postToMainThread(Runnable {
            if (this.moduleResourceLoadState[moduleName] == null) {
                this.moduleResourceLoadState.put(moduleName, MutableLiveData<Int>().apply {
                    value = state
                })
            } else this.moduleResourceLoadState[moduleName]?.value = state
        })

    }


    /**
     * 初始化assets资源解压
     */
    fun migrateAssetsResourcesForceWaitAssets(mConfig: HybridConfig) {
        // A pass already recorded for the current preset version posts NOT_NEED instead of SUCCESS
        // and does no work.
        if (isWorking) return
        if (isPreloadFinish()) {
            preloadResourcesLoadState.postValue(PRELOAD_ASSERT_STATE_NOT_NEED)
            return
        }
        isWorking = true
        val routerModel = HybridStorage.loadPreRouter()
        try {
            // 是否需要解压预置资源
            if (mConfig.enableDownloadCaches()) {
                handlePreloadAssetsResources(routerModel)
            }
            updatePreloadResourceState(PRELOAD_ASSERT_STATE_SUCCESS)

            mConfig.migrateAssetsCallback?.run {
                onSuccess()
            }
        } catch (e: Exception) {
            // Any exception from unpacking, including the IOException raised after all modules
            // were tried, lands here and yields FAIL.
            mConfig.migrateAssetsCallback?.run {
                onFailure(e.toString())
            }
            updatePreloadResourceState(PRELOAD_ASSERT_STATE_FAIL)
            HybridLogcat.e("%s %s ", TAG, e.toString())
        }

        // Runs after both the success and the failure branch: module records go to RouterManager
        // and the preset router version is stored as router_version.
        routerModel?.let {
            savePreLoadResourceFinish(it)
            //预加载资源解压完成之后需要保存内置版本库到SP
            SPUtils.saveInt("router_version", it.version)
        }

        // isPreloadFinish looks this key up with HybridStorage.getPreloadRouterUpdateVersion();
        // when that matches updateVersion, later calls post NOT_NEED.
        setPreloadFinish(routerModel.updateVersion)
        isWorking = false
    }

    private fun savePreLoadResourceFinish(model: RouteModel) {
        //解压结束之后会保存下各个模块数据在内存的内部，修改到已解压状态
        model.modules?.let {
            val newRecord: MutableList<Record> = mutableListOf()
            it.forEach { entry ->
                val value = entry.value
                var state = STATE_UNTAR_SUCCESS
                var url = ""
                var hash = ""
                // Without a resource URL the module keeps SUCCESS with empty url and hash;
                // otherwise inApp 1 gives SUCCESS with only the hash, resource level 1 gives ADD
                // and any other level START, keeping the URL.
                if (value.resources != null && !TextUtils.isEmpty(value.resources.url)) {
                    if (value.inApp != 1) {//预加载模块不需要记录url
                        url = value.resources.url
                    }
                    state =
                        if (value.inApp == 1) STATE_UNTAR_SUCCESS //internal模块是预制化的 同时data为空默认状态成功
                        else if (value.resources.level == 1) STATE_UNTAR_ADD
                        else STATE_UNTAR_START
                    hash = value.resources.hash
                }
                val record = Record(
                    value.name,
                    value.version,
                    url,
                    hash,
                    state,
                    value.openAfterDown,
                    value.priority
                )
                newRecord.add(record)
            }
            // RouterManager is only called when the router model listed at least one module.
            if (newRecord.isNotEmpty()) {
                RouterManager.instance().updatePreLoadResourceStatus2(newRecord)
            }
        }
    }

    /**
     * Same state rules as savePreLoadResourceFinish, applied to one module right after its archive
     * is unpacked and sent as a single record.
     */
    private fun saveModulePreLoadResourceFinish(module: RouteModel.Module) {
        var url = ""
        var hash = ""
        val state: Int
        if (module.resources == null || TextUtils.isEmpty(module.resources.url)) {
            state = STATE_UNTAR_SUCCESS
        } else {
            if (module.inApp != 1) {//预加载模块不需要记录url
                url = module.resources.url
            }
            state = if (module.inApp == 1) STATE_UNTAR_SUCCESS //internal模块是预制化的 同时data为空默认状态成功
            else if (module.resources.level == 1) STATE_UNTAR_ADD
            else STATE_UNTAR_START
            hash = module.resources.hash

        }
        val record = Record(
            module.name,
            module.version,
            url,
            hash,
            state,
            module.openAfterDown,
            module.priority
        )
        RouterManager.instance().updateRecord(record)
    }

    @Throws(IOException::class)
    fun handlePreloadAssetsResources(routerModel: RouteModel) {
        val application: Application = InitApplication.getApplication()
        val assetManager = application.assets
        val fileNames = assetManager.list("hybrid/preload")
        // A null or empty listing skips everything, including the MODULES_PARSED post.
        if (fileNames != null && fileNames.isNotEmpty()) {
            // 先将需要解压的模块标记为待解压
            fileNames.forEach { fileName ->
                val nameArray = fileName.split("\\.".toRegex()).toTypedArray()
                // The module name is the text before the first dot, e.g. home.tar gives home;
                // files for modules missing from the router model or already unpacked at this hash
                // are skipped.
                val moduleName = nameArray[0]
                val moduleHash = routerModel.modules[moduleName]?.resources?.hash
                if (routerModel.modules.containsKey(moduleName) && moduleHash != null && !isPreloadFinish(
                        moduleName,
                        moduleHash
                    )
                ) {
                    // This first pass marks every pending module ADD before any unpacking, so
                    // needPreload reports all of them as pending once MODULES_PARSED is seen.
                    updateModuleResourceLoadState(moduleName, STATE_UNTAR_ADD)
                }
            }
            updatePreloadResourceState(PRELOAD_ASSERT_STATE_MODULES_PARSED)

            // 逐个解压模块资源
            var untarFailure: Throwable? = null
            // The second pass repeats the same filter; a failure in one module is recorded and the
            // loop moves on to the rest.
            fileNames.forEach { fileName ->
                val nameArray = fileName.split("\\.".toRegex()).toTypedArray()
                val moduleName = nameArray[0]
                val moduleHash = routerModel.modules[moduleName]?.resources?.hash
                if (routerModel.modules.containsKey(moduleName) && moduleHash != null && !isPreloadFinish(
                        moduleName,
                        moduleHash
                    )
                ) {
                    try {
                        updateModuleResourceLoadState(
                            moduleName,
                            STATE_UNTAR_START
                        )
                        val inputStream =
                            assetManager.open("hybrid/preload/$fileName")
                        val model = routerModel.modules[moduleName]
                        // Non-null because moduleHash above was read from this same entry.
                        val uuid = model!!.resources.hash
                        val dirFile = CacheFileUtil.getModuleDir(moduleName)
                        // The archive is copied to <hash>.tar in the module directory and untarred
                        // there; the extracted folder named after the module is then renamed to
                        // the hash.
                        val saveFile = File(dirFile, "$uuid.tar")
                        CacheFileUtil.saveCacheToLocalDir(saveFile, inputStream)
                        CacheFileUtil.unTar(saveFile, dirFile)
                        val tempFile = File(dirFile, model.name)
                        tempFile.renameTo(File(dirFile, model.resources.hash))
                        saveModulePreLoadResourceFinish(model)
                        // Set only after the record update, so an exception earlier in this block
                        // leaves the flag unset and the module reported as FAIL.
                        setModulePreloadFinish(moduleName, moduleHash)
                        updateModuleResourceLoadState(moduleName, STATE_UNTAR_SUCCESS)
                    } catch (e: Throwable) {
                        updateModuleResourceLoadState(moduleName, STATE_UNTAR_FAIL)
                        if (untarFailure == null) untarFailure = e
                    }
                }
            }
            // Only the first failure is rethrown, wrapped in IOException, after every module has
            // been tried.
            untarFailure?.let { throw IOException(it) }
        }
    }

    fun needPreload(moduleName: String): Boolean {
        // No overall state yet means unpacking may still happen, so the module is assumed to need
        // it.
        if (preloadResourcesLoadState.value == PRELOAD_ASSERT_STATE_NOT_INIT || preloadResourcesLoadState.value == null) return true
        // Once the pass has ended, in any outcome, no module waits on it.
        if (preloadResourcesLoadState.value == PRELOAD_ASSERT_STATE_NOT_NEED
            || preloadResourcesLoadState.value == PRELOAD_ASSERT_STATE_SUCCESS
            || preloadResourcesLoadState.value == PRELOAD_ASSERT_STATE_FAIL
        ) return false
        // Reached only during MODULES_PARSED: a module waits while it is ADD or START; SUCCESS,
        // FAIL or no entry gives false.
        if (moduleResourceLoadState.containsKey(moduleName)) {
            return moduleResourceLoadState[moduleName]?.value == STATE_UNTAR_START || moduleResourceLoadState[moduleName]?.value == STATE_UNTAR_ADD
        }
        return false
    }

    private fun keyForUntar(version: Long) = "is_pre_load_untar_finish_$version"
    /**
     * Including the hash in the key makes a new resource hash for a module read as not yet
     * unpacked.
     */
    private fun keyForModuleUntar(moduleName: String, hash: String) = "is_module_untar_${moduleName}_$hash"
    private fun log(message: String) = Log.d(TAG, message)

}

/*
 * Assets migrator that hands its stored HybridConfig to PreloadManger's force-wait migration every
 * time it is asked to migrate.
 */
package com.syronix.router

import com.syronix.export.HybridConfig

class ForceWaitPreloadUploadedAssetsMigrator(private val config: HybridConfig) : IPreloadAssetsMigrator {
    override fun migrateIfNeeded() {
        PreloadManger.getInstance().migrateAssetsResourcesForceWaitAssets(config)
    }
}

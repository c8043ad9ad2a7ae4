/*
 * Picks the assets migrator from the config's isForceWaitPreloadUploaded flag and passes that same
 * config to whichever migrator it builds.
 */
package com.syronix.router

import com.syronix.export.HybridConfig

object PreloadAssetsMigratorFactory {
    @JvmStatic
    fun createMigratorByConfig(config: HybridConfig): IPreloadAssetsMigrator {
        if (config.isForceWaitPreloadUploaded) {
            return ForceWaitPreloadUploadedAssetsMigrator(config)
        } else {
            return PreloadAssetsResourcesMigrator(config)
        }
    }
}

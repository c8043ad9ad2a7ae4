package com.syronix.router;

import com.syronix.export.HybridConfig;
import com.syronix.threadpool.TaskExecutors;

/**
 * Unpacks the built-in packages in the background, so that start-up does not wait for them.
 */
public class PreloadAssetsResourcesMigrator implements IPreloadAssetsMigrator {
    private final HybridConfig mConfig;

    public PreloadAssetsResourcesMigrator(HybridConfig config) {
        mConfig = config;
    }

    @Override
    public void migrateIfNeeded() {
        TaskExecutors.getNormalScheduledExecutorService().execute(
                () -> PreloadManger.getInstance().migrateAssetsResourcesForceWaitAssets(mConfig));
    }
}

package com.syronix.router;

/**
 * Moves the built-in page packages (assets/hybrid/preload) into the module cache.
 */
public interface IPreloadAssetsMigrator {
    void migrateIfNeeded();
}

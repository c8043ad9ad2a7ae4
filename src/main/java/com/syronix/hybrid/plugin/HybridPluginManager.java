/*
 * Holds one shared instance whose init only checks that an application was given: null throws
 * PluginLoadException, and anything else returns without loading a plugin.
 */
package com.syronix.hybrid.plugin;

import android.app.Application;

import com.syronix.hybrid.plugin.exception.PluginLoadException;

/**
 * Loads the hybrid plugins; the app ships none.
 */
public class HybridPluginManager {
    private static final HybridPluginManager INSTANCE = new HybridPluginManager();

    public static HybridPluginManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) throws PluginLoadException {
        if (application == null) {
            throw new PluginLoadException("no application");
        }
    }
}

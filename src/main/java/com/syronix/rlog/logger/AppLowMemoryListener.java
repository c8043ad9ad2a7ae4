/*
 * Memory callback that flushes RLog's buffered logs when the system asks the app to trim memory.
 */
package com.syronix.rlog.logger;

import android.content.ComponentCallbacks2;

/**
 * The application low memory listener
 */
class AppLowMemoryListener implements ComponentCallbacks2 {

    @Override
    public void onConfigurationChanged(android.content.res.Configuration configuration) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
        // Only these three trim levels flush; other levels, and onLowMemory, do nothing.
        if (level == TRIM_MEMORY_UI_HIDDEN
                || level == TRIM_MEMORY_MODERATE
                || level == TRIM_MEMORY_COMPLETE) {
            RLog.flushLog();
        }
    }
}

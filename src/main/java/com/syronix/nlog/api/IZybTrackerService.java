/*
 * Router service contract for event tracking. It adds events from an EventConfiguration,
 * optionally tied to a fragment becoming visible, returns a test state string, and stores
 * key-value data either globally or for one activity.
 */
package com.syronix.nlog.api;

import android.app.Activity;

import com.dradenor.doraemon.tracker.config.EventConfiguration;
import com.dradenor.router.IServiceProvider;

public interface IZybTrackerService extends IServiceProvider {
    void addTrackerEvent(EventConfiguration eventConfiguration);

    void addTrackerOnFragmentVisible(EventConfiguration eventConfiguration, boolean isOnViewCreated);

    String getTestState();

    void putGlobalDataMap(String key, String value);

    void setContextsDataPool(Activity activity, String key);
}

package com.syronix.common.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.syronix.common.web.CookieManager;

/**
 * Follows the whole app's process lifecycle: web cookies are written out when the app goes to
 * the background.
 */
public class ApplicationObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        CookieManager.getInstance().flush();
    }
}

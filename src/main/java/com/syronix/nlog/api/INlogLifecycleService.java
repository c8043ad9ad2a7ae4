/*
 * Lifecycle hooks for nlog, with pause and resume calls for either a fragment or a context;
 * NlogRoutes binds it to NlogLifecycleServiceImpl.
 */
package com.syronix.nlog.api;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dradenor.router.IServiceProvider;

public interface INlogLifecycleService extends IServiceProvider {
    void onPause(Fragment fragment);

    void onResume(Fragment fragment);

    void onPause(Context context);

    void onResume(Context context);
}

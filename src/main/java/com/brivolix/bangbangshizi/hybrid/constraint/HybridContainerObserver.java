/*
 * Lifecycle observer that forwards lifecycle events to the shared HybridWebViewCache singleton.
 * Owners that implement HybridPage get their WebView cached on create, any saved state restored on
 * start, the cache's router scheme refreshed on resume and pause, and their cache entry dropped on
 * destroy. Other owners are only added to the cache's owner list on create and removed from it on
 * destroy.
 */
package com.brivolix.bangbangshizi.hybrid.constraint;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class HybridContainerObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(LifecycleOwner owner) {
        if(owner instanceof HybridPage){
            final HybridPage page = (HybridPage)owner;
            // getLifecycleWebView may return null, in which case cachePage ignores the page.
            HybridWebViewCache.getInstance().cachePage(page, page.getLifecycleWebView());
        }else{
            HybridWebViewCache.getInstance().addOwner(owner);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner owner) {
        if(owner instanceof HybridPage){
            final HybridPage page = (HybridPage)owner;
            // This has an effect only when the page was evicted earlier and its state saved;
            // otherwise restorePage just logs in debug builds.
            HybridWebViewCache.getInstance().restorePage(page);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner owner) {
        if(owner instanceof HybridPage){
            final HybridPage page = (HybridPage)owner;
            HybridWebViewCache.getInstance().updateRouterScheme(page);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(LifecycleOwner owner) {
        if(owner instanceof HybridPage){
            final HybridPage page = (HybridPage)owner;
            // Refreshing on pause as well as resume keeps the scheme of whichever page last
            // changed state.
            HybridWebViewCache.getInstance().updateRouterScheme(page);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        if(owner instanceof HybridPage){
            final HybridPage page = (HybridPage)owner;
            HybridWebViewCache.getInstance().removePage(page);
        }else{
            HybridWebViewCache.getInstance().removeOwner(owner);
        }
    }

}

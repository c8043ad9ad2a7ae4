/*
 * Process-wide singleton that tracks the WebViews of live hybrid pages in an LRU cache of up to
 * ten entries keyed by page. When the LRU evicts a page to make room, the page writes its state
 * into a WebViewState kept in savedStates. When that page starts again, restorePage hands the
 * state back and puts the page into the LRU once more. trimCache closes pages to shrink the cache,
 * and the router scheme last read from a resumed or paused page is kept for readers.
 */
package com.brivolix.bangbangshizi.hybrid.constraint;

import android.util.LruCache;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LifecycleOwner;

import com.baidu.homework.base.InitApplication;
import com.syronix.common.web.WebView;
import com.syronix.page.activity.BaseCacheHybridActivity;
import com.syronix.page.model.BaseHybridParamsInfo;
import com.dradenor.fmp.sdk.ZLog;

import java.util.ArrayList;
import java.util.Map;

/**
 * h5容器WebView缓存
 */
public class HybridWebViewCache {

    private static final String LOG_TAG = "c";

    /**
     * Logging of the cache contents around each change runs only in QA or debug builds.
     */
    private static final boolean DEBUG = InitApplication.isQaOrDebug();

    private String routerScheme = "";
    /**
     * sizeOf is not overridden, so capacity counts entries: an eleventh page evicts the least
     * recently used one.
     */
    private WebViewLruCache lruCache = new WebViewLruCache(10);
    /**
     * Holds state for pages that were evicted but are still alive; an entry leaves when its page
     * restores or is removed.
     */
    private ArrayMap<HybridPage, WebViewState> savedStates = new ArrayMap<>();
    /**
     * Lifecycle owners that are not HybridPages; this class only adds to and removes from this
     * list.
     */
    private ArrayList<LifecycleOwner> owners = new ArrayList<>();

    private static class InstanceHolder {
        private static HybridWebViewCache instance = new HybridWebViewCache();
    }

    public static HybridWebViewCache getInstance() {
        return InstanceHolder.instance;
    }

    private HybridWebViewCache() {}

    private void logCacheState() {
        ZLog.d(LOG_TAG, "mLruCache " + lruCache.snapshot().toString());
        ZLog.d(LOG_TAG, "release " + savedStates.toString());
    }

    /**
     * The argument is clamped to the cached count. Pages at snapshot positions from count minus
     * argument onward are removed and closed. For example, with 5 pages and an argument of 2,
     * positions 3 and 4 go; snapshot order runs from least to most recently used.
     */
    public void trimCache(int minimumMemory) {
        final int nowCacheCount = lruCache.size();
        minimumMemory = minimumMemory > nowCacheCount ? nowCacheCount : minimumMemory;
        if(minimumMemory <= 0 || minimumMemory > nowCacheCount) {
            return;
        }
        int i = 0;
        // Iterating a snapshot copy lets removePage change the LRU inside the loop.
        final Map<HybridPage, WebView> ssnapshot = lruCache.snapshot();
        for (HybridPage page : ssnapshot.keySet()) {
            if (i >= nowCacheCount - minimumMemory) {
                removePage(page);
                page.closePage();
            }
            i++;
        }
    }

    public String getRouterScheme() {
        return routerScheme;
    }

    public void restorePage(HybridPage page) {
        if(DEBUG){
            ZLog.d(LOG_TAG, "--------before onStart---------------");
            logCacheState();
        }
        // Taking the state out means a later start without a new eviction restores nothing.
        final WebViewState state = savedStates.remove(page);
        if (state != null) {
            page.onRestoreWebViewState(state);
            if (page.getLifecycleWebView() != null) {
                // Putting the page back may evict another page, whose state is then saved through
                // entryRemoved.
                lruCache.put(page, page.getLifecycleWebView());
            }
        }
        if(DEBUG){
            ZLog.d(LOG_TAG, "--------after onStart---------------");
            logCacheState();
        }
    }

    public void addOwner(LifecycleOwner owner) {
        if(owner != null){
            owners.add(owner);
        }
    }

    public void cachePage(HybridPage page, WebView webView) {
        if(page == null || webView == null){
            return;
        }
        if(DEBUG){
            ZLog.d(LOG_TAG, "--------before put---------------");
            logCacheState();
        }
        // A put may evict the least recently used page and save its state; re-putting an existing
        // page replaces its value without saving state.
        lruCache.put(page, webView);
        if(DEBUG){
            ZLog.d(LOG_TAG, "--------after put---------------");
            logCacheState();
        }
    }

    public void removeOwner(LifecycleOwner owner) {
        if(owner != null){
            owners.remove(owner);
        }
    }

    public void removePage(HybridPage page) {
        if(DEBUG){
            ZLog.d(LOG_TAG, "--------before remove---------------");
            logCacheState();
        }
        // LruCache.remove reports evicted as false, so no state is saved. A page still in the LRU
        // cannot have saved state; only an absent, evicted page has a savedStates entry to clear.
        View webView = lruCache.remove(page);
        if(webView == null){
            savedStates.remove(page);
        }
        if(DEBUG){
            ZLog.d(LOG_TAG, "--------after remove---------------");
            logCacheState();
        }
    }

    public void updateRouterScheme(HybridPage page) {
        // Only BaseCacheHybridActivity pages supply params, and null params leave the previous
        // scheme unchanged.
        if(page instanceof BaseCacheHybridActivity){
            BaseHybridParamsInfo paramsInfo = ((BaseCacheHybridActivity)page).getHybridParamsInfo();
            if(paramsInfo != null){
                routerScheme = paramsInfo.mRouterScheme;
            }
        }
    }

    public void setRouterScheme(String routerScheme) {
        this.routerScheme = routerScheme;
    }

    private class WebViewLruCache extends LruCache<HybridPage, WebView> {

        public WebViewLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected void entryRemoved(boolean evicted, HybridPage key, WebView oldValue, WebView newValue) {
            if(evicted) {
                final WebViewState webViewState = new WebViewState();
                key.onSaveWebViewState(webViewState);
                savedStates.put(key, webViewState);
            }
        }
    }

}

/*
 * Checks eviction and trimming in HybridWebViewCache using Page, a HybridPage stub. Page releases
 * its web view on save, builds a new one on restore, and records restores and closes. Every page
 * made through open is kept in pages and removed in tearDown, because the cache is a process-wide
 * singleton shared by all tests.
 */
package com.brivolix.bangbangshizi.hybrid.constraint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syronix.widget.CacheHybridWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HybridWebViewCacheTest {
    /**
     * Singleton instance; without tearDown, pages cached by one test would still be there in the
     * next.
     */
    private final HybridWebViewCache cache = HybridWebViewCache.getInstance();
    private final List<Page> pages = new ArrayList<>();

    /** Saves and rebuilds its web view as ShiziWebActivity does. */
    static class Page implements HybridPage {
        CacheHybridWebView webView = new CacheHybridWebView(RuntimeEnvironment.getApplication());
        int restores;
        boolean closed;

        @Override
        public CacheHybridWebView getLifecycleWebView() {
            return webView;
        }

        @Override
        public void onSaveWebViewState(WebViewState state) {
            // Save records the URL, then releases and nulls the view; a null webView is how the
            // tests detect eviction.
            state.mUrl = webView.getUrl();
            webView.release();
            webView = null;
        }

        @Override
        public void onRestoreWebViewState(WebViewState state) {
            restores++;
            webView = new CacheHybridWebView(RuntimeEnvironment.getApplication());
        }

        @Override
        public void closePage() {
            closed = true;
        }
    }

    /**
     * Registers the page with its current view. The order of open calls sets which pages are
     * oldest and newest.
     */
    private Page open() {
        Page page = new Page();
        pages.add(page);
        cache.cachePage(page, page.webView);
        return page;
    }

    @After
    public void tearDown() {
        for (Page page : pages) {
            cache.removePage(page);
        }
    }

    @Test
    public void pageEvictedFromTheCacheIsRebuiltWhenItReturns() {
        Page first = open();
        // Ten more opens are expected to push the first page out, which runs its save and leaves
        // its webView null.
        for (int i = 0; i < 10; i++) {
            open();
        }
        assertNull(first.webView);
        cache.restorePage(first);
        assertEquals(1, first.restores);
        assertNotNull(first.webView);
        // A second restore of a page that is already back should not rebuild it, so restores stays
        // at 1.
        cache.restorePage(first);
        assertEquals(1, first.restores);
    }

    @Test
    public void trimCacheClosesTheMostRecentPages() {
        Page a = open();
        Page b = open();
        Page c = open();
        // With a, b and c open in that order, trimCache(2) is expected to close b and c, the two
        // newest, and leave a open.
        cache.trimCache(2);
        assertFalse(a.closed);
        assertTrue(b.closed);
        assertTrue(c.closed);
    }
}

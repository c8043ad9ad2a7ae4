/*
 * Scroll, touch and redraw hooks that take the view they concern. WebView's EngineView calls
 * onScrollChanged and onOverScrolled, each after the engine's own handling, and passes the engine
 * view. WebView.HybridCallbackClient implements every hook as a no-op that returns false.
 */
package com.syronix.common.web;

import android.view.MotionEvent;
import android.view.View;

/**
 * Scroll, touch and redraw hooks of a web view, forwarded by the engine view.
 */
public interface WebViewCallbackClient {
    /**
     * As in View.onScrollChanged, l and t are the new horizontal and vertical scroll offsets, and
     * oldl and oldt are the previous ones.
     */
    void onScrollChanged(int l, int t, int oldl, int oldt, View view);

    void computeScroll(View view);

    boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                         int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view);

    boolean onTouchEvent(MotionEvent event, View view);

    boolean onInterceptTouchEvent(MotionEvent event, View view);

    void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view);

    boolean dispatchTouchEvent(MotionEvent ev, View view);

    void invalidate();
}

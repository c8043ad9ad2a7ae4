/*
 * Works in the opposite direction from the permission proxy: it wraps the app's
 * WebViewCallbackClient so that it can be registered where the smtt SDK expects its own callback
 * client type. Each scroll, over-scroll, touch and invalidate callback from the SDK is forwarded
 * with the same arguments to the wrapped client. For the Boolean methods, the client's answer is
 * returned untouched, so the wrapped client alone decides whether an event counts as handled. The
 * proxy keeps no state of its own.
 */
package com.syronix.common.web.proxy

import android.view.MotionEvent
import android.view.View
import com.syronix.common.web.WebViewCallbackClient
import com.tencent.smtt.sdk.WebViewCallbackClient as TBSWebViewCallbackClient

class X5WebViewCallbackClientProxy(private val client: WebViewCallbackClient) : TBSWebViewCallbackClient {
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int, view: View?) {
        client.onScrollChanged(l, t, oldl, oldt, view)
    }

    override fun computeScroll(view: View?) {
        client.computeScroll(view)
    }

    override fun overScrollBy(
        deltaX: Int,
        deltaY: Int,
        scrollX: Int,
        scrollY: Int,
        scrollRangeX: Int,
        scrollRangeY: Int,
        maxOverScrollX: Int,
        maxOverScrollY: Int,
        isTouchEvent: Boolean,
        view: View?
    ): Boolean {
        // The arguments must keep their order, because swapping any two of the Int values would
        // still compile but would hand the client wrong values.
        return client.overScrollBy(
            deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
            isTouchEvent, view
        )
    }

    override fun onTouchEvent(event: MotionEvent?, view: View?): Boolean {
        return client.onTouchEvent(event, view)
    }

    override fun onInterceptTouchEvent(event: MotionEvent?, view: View?): Boolean {
        return client.onInterceptTouchEvent(event, view)
    }

    override fun onOverScrolled(
        scrollX: Int,
        scrollY: Int,
        clampedX: Boolean,
        clampedY: Boolean,
        view: View?
    ) {
        client.onOverScrolled(scrollX, scrollY, clampedX, clampedY, view)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?, view: View?): Boolean {
        return client.dispatchTouchEvent(ev, view)
    }

    /**
     * Unlike the other callbacks, this one passes no view, so the client gets no hint about which
     * view is meant.
     */
    override fun invalidate() {
        client.invalidate()
    }
}

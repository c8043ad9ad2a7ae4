/*
 * Binds a HybridPageMonitor to a lifecycle. ON_CREATE starts watching from pageState's current
 * URL, and ON_DESTROY stops it. The track methods pass web view start, error and load-finish on to
 * setCurrentUrl, reportError and checkBlankScreen.
 */
package com.syronix.xiaolushizi.hybrid.fmptrack

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.brivolix.bangbangshizi.hybrid.monitor.HybridPageMonitor

class FMPTrackLifecycleObserver(private val pageState: IFMPTracePageState) : LifecycleObserver {

    private val fmpPageTracker = HybridPageMonitor()

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        fmpPageTracker.startWatch(pageState.getCurrentUrl())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        fmpPageTracker.stopWatch()
    }

    fun trackWebViewError() {
        fmpPageTracker.reportError()
    }

    fun trackWebViewLoadFinish() {
        // A finished load is the point where the monitor is asked to check for a blank screen.
        fmpPageTracker.checkBlankScreen()
    }

    fun trackWebViewStart(url: String) {
        fmpPageTracker.setCurrentUrl(url)
    }
}

/*
 * Ties a network-change monitor to a lifecycle owner and passes each change on to the block given
 * at construction. ON_CREATE makes this object the monitor's listener and registers the monitor
 * with the application context. ON_DESTROY unregisters it, so the two events must arrive in that
 * order.
 */
package com.syronix.xiaolushizi.hybrid

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.baidu.homework.base.InitApplication
import com.brivolix.bangbangshizi.hybrid.NetWorkReceiver.NetworkChangeListener
import com.brivolix.bangbangshizi.hybrid.NetworkMonitor

class NetWorkReceiverLifecycleObserver(val block: (Context, String) -> Unit) : LifecycleObserver,
    NetworkChangeListener {

    /**
     * Lazy, so the monitor is only built the first time onCreate touches it.
     */
    private val netWorkReceiverHelper by lazy {
        NetworkMonitor()
    }

    override fun change(context: Context, type: String) {
        block.invoke(context, type)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        netWorkReceiverHelper.setListener(this)
        netWorkReceiverHelper.register(InitApplication.getApplication())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        netWorkReceiverHelper.unregister(InitApplication.getApplication())
    }
}

/*
 * Broadcast receiver base that holds its activity weakly and forwards each broadcast to the
 * subclass's notifyReceive only while that activity is still alive and not finishing.
 */
package com.syronix.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * 广播接收复用类
 */
public abstract class HybridBroadcastReceiver extends BroadcastReceiver {

    //WeakReference避免内存泄漏，持有Activity为弱引用
    WeakReference<Activity> weakReference;

    public HybridBroadcastReceiver(Activity activity) {

        this.weakReference = new WeakReference<>(activity);
    }

    //abstract function
    public abstract void notifyReceive(Intent actionIntent);


    @Override
    public void onReceive(Context context, Intent actionIntent) {
        Activity activity = weakReference.get();
        // A collected or finishing activity means the intent is silently dropped, so subclasses
        // never act on a dead screen.
        if (activity == null || activity.isFinishing()) {
            //销毁后就不要接收任何操作
            return;
        }
        notifyReceive(actionIntent);
    }

}

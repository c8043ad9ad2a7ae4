/*
 * Deprecated receiver base whose home-key register and unregister methods do nothing; subclasses
 * supply notifyHomeKey.
 */
package com.syronix.receiver;

import android.app.Activity;
import android.content.Intent;

/**
 * HomeKey监听器，已弃用
 */
@Deprecated
public abstract class HomeKeyBroadcastReceiver extends HybridBroadcastReceiver {

    public HomeKeyBroadcastReceiver(Activity activity) {
        super(activity);
    }

    public void registerHomeListener() {
    }

    public void unRegisterHomeListener() {

    }

    //abstract function
    public abstract void notifyHomeKey();

    /**
     * Empty, so delivered intents stop here and notifyHomeKey is never called from this class.
     */
    @Override
    public void notifyReceive(Intent intent) {
    }


}

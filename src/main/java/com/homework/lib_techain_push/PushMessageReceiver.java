package com.homework.lib_techain_push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the messages the techain SDK pushes and hands them to PushManager.messageHandler.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessageHandler2 handler = PushManager.messageHandler;
        Bundle extras = intent.getExtras();
        if (handler != null && extras != null) {
            handler.dealWith(extras, context);
        }
    }
}

/*
 * Callback that receives a push message Bundle with a Context; PushConfig carries it into
 * PushManager.messageHandler.
 */
package com.homework.lib_techain_push;

import android.content.Context;
import android.os.Bundle;

public interface PushMessageHandler2 {

    void dealWith(Bundle bundle,Context context);
}

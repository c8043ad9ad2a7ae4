/*
 * Each incoming push bundle becomes a JSON object of string values, held as the single pending
 * message. A later push replaces a message not yet collected, and pushMessage hands the pending
 * text over once and then clears it.
 */
package com.syronix.xiaolushizi.push;

import android.content.Context;
import android.os.Bundle;

import com.brivolix.bangbangshizi.PendingCocosCall;
import com.homework.lib_techain_push.PushMessageHandler2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last pushed message until the script asks for it ("pushMessage"), then hands it to
 * the script through PendingCocosCall.
 */
public class PushMessageHandler implements PushMessageHandler2 {
    static final String SCRIPT_NAME = "pushMessageCallback";

    private static String sPendingMessage;

    @Override
    public void dealWith(Bundle bundle, Context context) {
        JSONObject message = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                // Every value is stored in its string form, so numbers and nulls arrive as strings
                // such as "1" and "null".
                message.put(key, String.valueOf(bundle.get(key)));
            } catch (JSONException ignored) {
                // keys are never null
            }
        }
        // Locks the class, the same lock the static synchronized pushMessage holds, so a write
        // can't land between its null check and its clearing.
        synchronized (PushMessageHandler.class) {
            sPendingMessage = message.toString();
        }
    }

    public static synchronized void pushMessage() {
        if (sPendingMessage != null) {
            PendingCocosCall.getInstance().setScriptName(SCRIPT_NAME);
            PendingCocosCall.getInstance().setScriptParams(sPendingMessage);
            sPendingMessage = null;
        }
    }
}

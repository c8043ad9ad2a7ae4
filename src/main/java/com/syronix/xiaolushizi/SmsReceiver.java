/*
 * Forwards each incoming SMS broadcast to the Cocos layer as an "SmsReceiver" event carrying the
 * sender and the full message text.
 */
package com.syronix.xiaolushizi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import androidx.annotation.RequiresApi;

import java.util.HashMap;

public class SmsReceiver extends BroadcastReceiver {

    /**
     * createFromPdu with a format argument needs API 23, which the annotation records.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceive(Context context, Intent intent) {
        StringBuilder content = new StringBuilder();
        String sender="";
        Bundle bundle = intent.getExtras();
        String format = intent.getStringExtra("format");
        // With no extras the event is still sent, with an empty sender and empty content.
        if(bundle!=null){
            Object[] pdus = (Object[]) bundle.get("pdus");
            // A long message arrives as several PDUs; their bodies are appended in order into one
            // text, and the sender comes from the last PDU.
            for(Object obj:pdus){
                SmsMessage sms = SmsMessage.createFromPdu((byte[]) obj,format);
                sender=sms.getOriginatingAddress();
                content.append(sms.getMessageBody());
            }
        }
        // Final copies, because the anonymous map initializer can only capture effectively final
        // locals.
        final String finalSender = sender;
        final String finalContent = content.toString();
        CocosBridge.callCocosWithObj("SmsReceiver", new HashMap(){{
            put("sender", finalSender);
            put("content", finalContent);
        }});
    }
}

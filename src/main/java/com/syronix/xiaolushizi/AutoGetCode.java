/*
 * Watches the device SMS provider and, after a change, reads the newest inbox message and hands
 * its body to the Cocos script layer under "SmsReceiver". listenSms(true) records a start time,
 * clears the send flag and registers one observer. onChange then triggers sendCode, which waits
 * 3000 ms before calling getDesc. getDesc returns a message only if it was sent after that start
 * time and is less than 36000 ms old, and an empty string otherwise. All state is static, so there
 * is one listening session at a time.
 */
package com.syronix.xiaolushizi;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.AppActivity;

public class AutoGetCode extends ContentObserver {
    /**
     * Set by the constructor and read by getDesc, so getDesc needs register to have run first.
     */
    private static Context cxt;
    private static AutoGetCode instance;
    /**
     * Guards sendCode so that a burst of provider changes yields one delivery; only
     * listenSms(true) clears it.
     */
    private static boolean timeActive;
    private static long time;

    // 初始化
    public AutoGetCode(Context c, Handler handler) {
        super(handler);
        cxt = c;
    }

    /**
     * 读取收件箱中最新一条短信的内容
     */

    public static String getDesc() {
        String smsBody = "";
        Uri uri = Uri.parse("content://sms/inbox");
        Cursor cursor = cxt.getContentResolver().query(uri, null, null, null, "date_sent desc");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                smsBody = cursor.getString(cursor.getColumnIndex("body"));
                long sms_time = cursor.getLong(cursor.getColumnIndex("date_sent")); //获取短信时间
                long nowTime = System.currentTimeMillis(); //获取目前时间
                long diff = nowTime - sms_time; // 计算差集
                // Example: listening starts at T, the message is sent at T+5000 and read at
                // T+8000, so diff is 3000 and the body is returned.
                if (sms_time > time && diff < 36000) {
                    cursor.close();
                    return smsBody;
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * 收信监听，获取验证码
     */
    public static void listenSms(boolean isListen) {
        if (isListen) {
            time = System.currentTimeMillis();
            timeActive = false;
            register();
        } else {
            unregister();
        }
    }

    /**
     * 注册短信内容监听
     */
    private static void register() {
        if (instance != null) {
            return;
        }
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one.
        instance = new AutoGetCode(AppActivity.activity, new Handler());
        AppActivity.activity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, instance);
    }

    /**
     * 发送时间延时
     */
    private static void sendCode() {
        if (timeActive) {
            return;
        }
        timeActive = true;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                String smsContent = getDesc();
                CocosBridge.callCocosWithObj("SmsReceiver", new HashMap() {{
                    put("content", smsContent);
                }});
            }
        }, 3000);
    }

    /**
     * 取消注册
     */
    private static void unregister() {
        if (instance != null) {
            AppActivity.activity.getContentResolver().unregisterContentObserver(instance);
        }
        instance = null;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange);
        // Changes reported on the exact inbox URI are skipped; any other SMS URI starts the
        // delayed read.
        if (uri.toString().equals("content://sms/inbox")) {
            return;
        }
        sendCode();
    }
}

/*
 * Sets up the pay SDK, and only in the main process. It reads a channel name from the first line
 * of the "channel" asset and keeps the caller's callback in a static field. It then registers the
 * two pay service implementations with ServiceFactory and builds PayCommon with payment providers
 * chosen by channel and device maker. In any other process init does nothing, so payCallback keeps
 * its earlier value.
 */
package com.brivolix.bangbangshizi.hybrid.pay;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import com.baidu.homework.base.Callback;
import com.dradenor.router.ServiceFactory;
import com.syronix.pay.IPayService2Impl;
import com.syronix.pay.IPayServiceImpl;
import com.syronix.pay.PayCommon;
import com.syronix.pay.api.IPayService;
import com.syronix.pay.api.IPayService2;
import com.dradenor.fmp.sdk.ZLog;
import com.brivolix.bangbangshizi.hybrid.MainProcessChecker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class PayInitializer {
    public static final String LOG_TAG = "b";

    /**
     * Shared static callback, written only by init in the main process; it stays null until then.
     */
    public static Callback<String> payCallback;

    /**
     * Returns the first line of the "channel" asset. It returns "" when the asset is missing or
     * empty or when reading throws, and it never returns null.
     */
    public static String readChannel(Context context) {
        InputStream input = null;
        BufferedReader reader = null;
        String channel = "";
        try {
            AssetManager assets = context.getAssets();
            // 读文本文件
            input = assets.open("channel", AssetManager.ACCESS_BUFFER);

            // The asset is decoded as UTF-8 and only its first line is used; anything after it is
            // ignored.
            reader = new BufferedReader(new InputStreamReader(input, Charset.forName("UTF-8")));
            String tmpChannel = reader.readLine();
            if (tmpChannel != null) {
                channel = tmpChannel;
            }
        } catch (Throwable e) {
            // channel stays empty when the asset can't be read
        } finally {
            // Each stream is closed on its own and close errors are only printed, so a failed
            // close never changes the returned channel.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i("simida", "channel: " + channel);
        return channel;
    }

    public static void init(Context context, Callback<String> callback) {
        boolean mainProcess = MainProcessChecker.isMainProcess(context);
        if (mainProcess) {
            ZLog.d(LOG_TAG, "work() called开始初始化支付sdk");
            String channel = readChannel(context);
            // The callback is stored only in this branch, so a call from another process never
            // replaces it.
            payCallback = callback;
            // Both services are registered before PayCommon is built, in the same call.
            ServiceFactory.register(IPayService.class, IPayServiceImpl.class);
            ServiceFactory.register(IPayService2.class, IPayService2Impl.class);
            // Example: channel "xiaomi" on a device whose MANUFACTURER lowercases to "xiaomi" gets
            // Ali and WeChat only. Channel "xiaomi" on any other maker, or any other channel, also
            // gets JD and QQ. readChannel never returns null, so the equals call cannot throw.
            if (channel.equals("xiaomi") && Build.MANUFACTURER.toLowerCase().equals("xiaomi")) {
                PayCommon.init().openDebug(false).addAliSupport().addWeiXinSupport().build();
            } else {
                PayCommon.init().openDebug(false).addAliSupport().addJDSupport().addQQSupport().addWeiXinSupport().build();
            }


        }
    }



}

/*
 * Holds app-wide values in static fields: the script environment name, an app id, scene info,
 * tracker endpoints, a device id and a channel id. getCUID caches the device id in memory and in
 * preferences, getChannel reads the channel from a bundled asset, and getMetaDataFromAppication
 * reads manifest meta-data.
 */
package com.syronix.xiaolushizi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.common.util.CommonParam;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.syronix.xiaolushizi.base.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class CommonData {
    public static String TAG = "CommonData";
    public static String envJs = "";
    public static boolean isJSEnvOnline = true;
    private static String cuid = "";
    private static String channel = "";
    private static final String appid = "shizi";
    public static JSONObject sceneInfo = new JSONObject();
    public static String trackerUrlDebug = "https://tracker.example/nlogtj/app_test";
    public static String trackerUrlRelease = "https://tracker.example/nlogtj/z";
    public static boolean jsEnvOnlineOrTips() {
        // True only when envJs is exactly "online" or "tips"; the default empty value gives false.
        return envJs.equals("online") || envJs.equals("tips");
    }
    public static String getAppID() {
        return appid;
    }
    /**
     * Resolves the id from memory first, then preferences, then CommonParam, storing a newly
     * generated id in preferences.
     */
    public static String getCUID() {
        if (TextUtils.isEmpty(cuid)) {
            cuid = PreferenceUtils.getString(CommonPreference.KEY_CUID);
            if (TextUtils.isEmpty(cuid)) {
                cuid = CommonParam.getCUID(BaseApplication.getApplication());
                PreferenceUtils.setString(CommonPreference.KEY_CUID, cuid);
            }
            // Only the cached copy is rewritten, while preferences keep the raw id; for example
            // "abc|123" becomes "abc|0", and an id without '|' stays unchanged.
            int index = cuid.lastIndexOf('|');
            if (index > -1) {
                cuid = cuid.substring(0, index) + "|0";
            }
        }
        Log.i(TAG, "cuid: " + cuid);
        return cuid;
    }
    /**
     * Returns null on any exception, including an app with no meta-data bundle, where metaData is
     * null.
     */
    public static String getMetaDataFromAppication(Context context, String key) {
        try {
            ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String value = appInfo.metaData.getString(key);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the first line of the "channel" asset on every call; a missing asset, a read error or
     * an empty file yields an empty string.
     */
    public static String getChannel() {
        BufferedReader bufferedReader = null;
        InputStream assetFile = null;
        try {
            assetFile = BaseApplication.getApplication().getAssets().open("channel", AssetManager.ACCESS_BUFFER);
            bufferedReader = new BufferedReader(new InputStreamReader(assetFile, Charset.forName("UTF-8")));
            channel = bufferedReader.readLine();
            if (channel == null) {
                channel = "";
            }
        } catch (Throwable e) {
            channel = "";
        } finally {
            if (assetFile != null) {
                try {
                    assetFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i(TAG, "channel: " + channel);
        return channel;
    }
}

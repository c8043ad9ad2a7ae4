package com.syronix.xiaolushizi.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.syronix.xiaolushizi.CocosBridge;

/**
 * Opens other apps and the app market for the script.
 */
public class ComUtil {

    public static boolean checkOtherAppIsInstall(String packageName) {
        try {
            CocosBridge.getApp().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens a URL or an app's scheme; false when nothing handles it. */
    public static boolean openOtherApp(String url) {
        return start(CocosBridge.getApp(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens the package in the app market, or the download page when no market is installed. */
    public static void openSystemShop(String packageName, String downloadUrl) {
        if (!openAppMarketFeedback(packageName) && !TextUtils.isEmpty(downloadUrl)) {
            openOtherApp(downloadUrl);
        }
    }

    public static boolean openAppMarketFeedback(String packageName) {
        return openOtherApp("market://details?id=" + packageName);
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}

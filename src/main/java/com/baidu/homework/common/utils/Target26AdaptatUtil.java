/*
 * Returns the Uri for passing a file to another app. From API 24 on it is a content Uri from the
 * app's FileProvider, and the given intent gets read permission. Before that it is a plain file
 * Uri.
 */
package com.baidu.homework.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.baidu.homework.base.InitApplication;

import java.io.File;

/** File URIs for other apps from API 24 on, through the app's FileProvider ("<package>.fileprovider"). */
public class Target26AdaptatUtil {

    /**
     * Computed once, when the class loads; with no application at that moment it is just
     * ".fileprovider". fileProviderUri builds its authority from the activity instead.
     */
    public static final String UTHORITY = (InitApplication.getApplication() == null ? ""
            : InitApplication.getApplication().getPackageName()) + ".fileprovider";

    public static Uri fileProviderUri(Activity activity, File file, Intent intent) {
        if (Build.VERSION.SDK_INT >= 24) {
            if (intent != null) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // configured for the provider.
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}

/*
 * checkPermission runs strictCheck first: when every permission passes, or below Android M, it
 * dispatches at once; otherwise PermissionProcessRequireActivity requests them and dispatch runs
 * when it calls back. dispatch rechecks each permission strictly and calls onGranted with the full
 * list or onDenied with only the failing ones. hasAlwaysDeniedPermission and launchSettingPage
 * stand apart, for telling a permanent denial and for opening the app's system settings page.
 */
package com.dradenor.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission checks and requests over Android's own permission API. A request opens
 * PermissionProcessRequireActivity and answers through the granted or the denied action.
 */
public class PermissionCheck {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Checks this process's pid and uid; an empty permission list returns true.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Also asks AppOps, where some systems withhold a permission the package manager shows granted.
     */
    public static boolean strictCheck(Context context, String... permissions) {
        if (!hasPermissions(context, permissions)) {
            return false;
        }
        // AppOpsManager.permissionToOp needs API 23; below it the package manager's answer stands.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        for (String permission : permissions) {
            // Permissions without an app op give null and rest on the package-manager check alone;
            // a null AppOpsManager skips this check too.
            String op = AppOpsManager.permissionToOp(permission);
            if (op != null && appOps != null
                    && appOps.checkOpNoThrow(op, Process.myUid(), context.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
                return false;
            }
        }
        return true;
    }

    /**
     * A permission is always denied when it is not granted and the system no longer shows its
     * rationale (the user chose "don't ask again"). Needs an Activity to tell.
     */
    public static boolean hasAlwaysDeniedPermission(Context context, String... permissions) {
        // Without an Activity there is no rationale to ask, so the answer is false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(context instanceof Activity)) {
            return false;
        }
        for (String permission : permissions) {
            // The rationale is also not shown before the first request, so a never-asked
            // permission reads as always denied here.
            if (!hasPermissions(context, permission) && !((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static void checkPermission(final Context context, final Action<List<String>> onGranted, final Action<List<String>> onDenied, final String... permissions) {
        if (strictCheck(context, permissions) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dispatch(context, onGranted, onDenied, permissions);
            return;
        }
        // The request starts from the application context; the callback rechecks with the caller's
        // original context.
        PermissionProcessRequireActivity.requestPermission(context.getApplicationContext(), permissions, new PermissionActivity.a() {
            @Override
            public void a() {
                // Rechecks instead of trusting the dialog, so a grant that AppOps still blocks
                // lands in onDenied.
                dispatch(context, onGranted, onDenied, permissions);
            }
        });
    }

    private static void dispatch(Context context, Action<List<String>> onGranted, Action<List<String>> onDenied, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!strictCheck(context, permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            if (onGranted != null) {
                // onGranted gets every requested permission, in request order.
                onGranted.onAction(Arrays.asList(permissions));
            }
        } else if (onDenied != null) {
            onDenied.onAction(denied);
        }
    }

    public static void launchSettingPage(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // The caller sees the return in onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}

/*
 * Requests runtime permissions from its own activity in a new task and reports completion to one
 * static listener. requestPermission stores the listener and starts the activity with the
 * permission array. onCreate asks the system, and the result callback clears the listener, invokes
 * it and finishes.
 */
package com.dradenor.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.yanzhenjie.permission.PermissionActivity;

/**
 * 在单独进程中申请权限
 */
public class PermissionProcessRequireActivity extends Activity {

    private static final String KEY_INPUT_PERMISSIONS = "KEY_INPUT_PERMISSIONS";

    public static void requestPermission(Context appContext, String[] permissions, PermissionActivity.a listener) {
        // Only one listener is kept; a second call before the result arrives replaces the first.
        sRequestListener = listener;
        Intent intent = new Intent(appContext, PermissionProcessRequireActivity.class);
        intent.putExtra(KEY_INPUT_PERMISSIONS, permissions);
        // Required because appContext is not an activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    private static PermissionActivity.a sRequestListener;

    private static final int VALUE_INPUT_PERMISSION = 1;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(KEY_INPUT_PERMISSIONS);
        // With no permissions or no stored listener, for example after the static field was lost,
        // it finishes without asking.
        if (permissions == null || sRequestListener == null) {
            finish();
            return;
        }
        requestPermissions(permissions, VALUE_INPUT_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionActivity.a listener = sRequestListener;
        // Cleared before the call so the listener runs at most once; grant results are not passed
        // on.
        sRequestListener = null;
        if (listener != null) {
            listener.a();
        }
        finish();
    }
}

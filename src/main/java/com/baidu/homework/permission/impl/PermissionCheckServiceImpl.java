/*
 * Answers permission checks against the Context stored by init; until init has run, every check
 * returns false.
 */
package com.baidu.homework.permission.impl;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.baidu.homework.permission.api.IPermissionCheckService;
import com.dradenor.router.IServiceProvider;

/**
 * IPermissionCheckService over Android's own permission state.
 */
public class PermissionCheckServiceImpl implements IPermissionCheckService, IServiceProvider {
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public boolean hasPermissions(String... permissions) {
        if (mContext == null) {
            return false;
        }
        // Each permission must be granted: the first denied one returns false, and an empty list
        // returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

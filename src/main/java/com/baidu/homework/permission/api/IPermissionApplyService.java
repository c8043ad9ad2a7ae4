/*
 * A service-provider contract for checking runtime permissions, with separate allow and deny
 * listeners receiving permission lists, and for opening the system settings page for a result.
 */
package com.baidu.homework.permission.api;

import android.app.Activity;

import com.yanzhenjie.permission.a;
import com.yanzhenjie.permission.f_2;
import com.dradenor.router.IServiceProvider;

import java.util.List;

public interface IPermissionApplyService extends IServiceProvider {

    void checkPermission(a<List<String>> allowListener,
                         a<List<String>> deniedListener,
                         String... permissions);


    void startSystemSettingPageForResult(f_2.a request);

    void startSystemSettingPageForResult(Activity context, int code);
}

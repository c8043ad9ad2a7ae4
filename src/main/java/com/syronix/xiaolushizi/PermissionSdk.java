/*
 * Bridges permission queries from the Cocos game layer to Android. Static entry points check
 * storage, microphone, camera and notification permissions or open the settings page, and report
 * the outcome back as a map whose result is 1 or 0. The static mSelf instance, set by pubInit,
 * supplies the context these static methods use, so pubInit must run before any of them. Storage,
 * microphone and settings outcomes go out through the "PermissionResult" event. Camera results go
 * to CameraSdk instead, notification checks use "notificationPermissionResult", and a return from
 * the settings page arrives through onActivityResult as "GotoSettingResult".
 */
package com.syronix.xiaolushizi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.baidu.homework.common.ui.dialog.DialogUtil;
import com.syronix.xiaolushizi.base.BaseSdk;
import com.syronix.xiaolushizi.util.PermissionUtil;
import com.dradenor.permission.PermissionCheck;

import java.util.HashMap;

public class PermissionSdk extends BaseSdk {
    public static String TAG = "PermissionSdk";
    /**
     * Assigned in pubInit; static methods read its mContext, so calling them before init throws
     * NullPointerException.
     */
    public static PermissionSdk mSelf;

    @Override
    public void pubInit(Context context) {
        super.pubInit(context);
        // Writes the static field through the instance, so the most recently initialized instance
        // is the one every static method uses.
        this.mSelf = this;
        Log.d("PermissionSdk | init", "权限sdk初始化");
    }

    /**
     * Replaces each entry of the given array in place with its mapped value from
     * Configuration.permList and returns that same array, so the caller's array is changed too.
     */
    public String[] convertPermission(String[] permList){
        int len=permList.length;
        for(int i=0;i<len;i++){
            permList[i]=Configuration.permList.get(permList[i]);
        }
        return permList;
    }

    /**
     * 判断 是否获取指定权限
     */
    public static void checkPermission(String ...permissions) {
        // Reports 1 on success and 0 on failure through the shared PermissionResult event.
        PermissionUtil.checkPermission(mSelf.mContext, new PermissionUtil.PermissionCallback() {
            @Override
            public void onSuccess() {
                callCocosResult(1);
            }
            @Override
            public void onFail() {
                callCocosResult(0);
            }
        }, permissions);
    }


    /**
     * 判断是否获取应用程序申请的所有权限(只获取读写权限)
     */
    public static void checkAllPermissions(){
        // Only the two storage permissions are checked; the answer arrives asynchronously through
        // checkPermission's callback.
        checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void callCocosResult(int result) {
        // The anonymous HashMap subclass fills the one-entry map in its initializer.
        // checkPermission, gotoSetting and checkAudioPermission all report here, so the receiver
        // cannot tell them apart by event name and must know which request is outstanding.
        CocosBridge.callCocosWithObj("PermissionResult", new HashMap(){{
            put("result",result);
        }});
    }

    /**
     * 跳转设置页面
     */
    public static void gotoSetting() {
        // The cast needs mContext to be an Activity; any other context throws ClassCastException
        // here.
        Activity mActivity = (Activity) mSelf.mContext;
        PermissionUtil.gotoSettingPage(mActivity, new PermissionUtil.PermissionCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "调转设置页面成功");
                callCocosResult(1);
            }
            @Override
            public void onFail() {
                Log.i(TAG,"跳转设置页面失败");
                callCocosResult(0);
            }
        });

        // Shown as soon as the request is issued, without waiting for either callback.
        DialogUtil.showToast("跳转设置页面");
    }

    /**
     * 获取麦克风权限，如果没有获取到，需要提示用户打开权限
     */
    public static void checkAudioPermission() {
        DialogUtil.showToast("麦克风权限");
        PermissionUtil.checkAudioPermission(mSelf.mContext, new PermissionUtil.PermissionCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG,"麦克风权限开启成功");
                DialogUtil.showToast("麦克风权限开启成功");
                callCocosResult(1);
            }

            @Override
            public void onFail() {
                Log.i(TAG,"麦克风权限开启失败");
                DialogUtil.showToast("麦克风权限开启失败");
                //判断 是否永不再显示权限弹窗
                if(PermissionCheck.hasAlwaysDeniedPermission(mSelf.mContext, Manifest.permission.RECORD_AUDIO)){
                    Log.i(TAG,"永不再显示权限弹窗,需要跳转设置页");
                }else{
                    Log.i(TAG,"下次申请可显示权限弹窗");
                }
                callCocosResult(0);
            }
        });

    }

    /**
     * 检测是否存在相机权限
     */
    public static void checkCameraPermission(){
        DialogUtil.showToast("相机权限");
        PermissionUtil.checkCameraPermission(mSelf.mContext, new PermissionUtil.PermissionCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG,"相机权限开启成功");
                DialogUtil.showToast("相机权限开启成功");
                // Camera results go to CameraSdk, not to the PermissionResult event.
                CameraSdk.mSelf.checkCameraPermissionResult(1);
            }

            @Override
            public void onFail() {
                Log.i(TAG,"相机权限开启失败");
                DialogUtil.showToast("相机权限开启失败");
                //判断 是否永不再显示权限弹窗
                if(PermissionCheck.hasAlwaysDeniedPermission(mSelf.mContext, Manifest.permission.CAMERA)){
                    Log.i(TAG,"永不再显示权限弹窗,需要跳转设置页");
                }else{
                    Log.i(TAG,"下次申请可显示权限弹窗");
                }
                CameraSdk.mSelf.checkCameraPermissionResult(0);
            }
        });

    }

    public static void checkNotificationPermission() {
        // Only reads the current setting without requesting anything; if reading it throws, the
        // exception is swallowed and Cocos gets no reply at all.
        try {
            boolean enableNotification = NotificationManagerCompat.from(mSelf.mContext).areNotificationsEnabled();
            if (enableNotification) {
                callNotificationPermissionResult(1);
            } else {
                callNotificationPermissionResult(0);
            }

        } catch (Exception e) {
        }
    }

    public static void callNotificationPermissionResult(int result) {
        CocosBridge.callCocosWithObj("notificationPermissionResult", new HashMap(){{
            put("result",result);
        }});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code PermissionUtil.REQUEST_PERMISSION is handled. It always reports 1 because
        // resultCode and data are not examined.
        if(PermissionUtil.REQUEST_PERMISSION==requestCode) {
            Log.i(TAG, "从设置页面回来");
            CocosBridge.callCocosWithObj("GotoSettingResult", new HashMap() {{
                put("result",1);
            }});
        }
    }

    public static void openNotificationPermission() {
        try {
            // Opens this app's system details page, built from the package name of CocosBridge's
            // application; a failure to start it is only printed.
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", CocosBridge.getApp().getPackageName(), null));
            CocosBridge.getApp().startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

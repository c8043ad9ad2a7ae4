/*
 * Default hooks for third-party login and store features. Every hook only logs its own name,
 * except getDeviceInfo, which hands off to DeviceSdk; a subclass overrides the ones it needs.
 */
package com.syronix.xiaolushizi;

import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class ThirdSdkBase {

    /**
     * 开始获取调用第三方登录参数
     */
    public void startGetThirdLoginParam() {
        Log.i("ThirdSdkBase", "startGetThirdLoginParam");
    }

    /**
     * 为设备信息补充参数
     */
    public void putParamForDeviceInfo(HashMap<String, Object> paramMap) {
        // The default leaves paramMap unchanged.
        Log.i("ThirdSdkBase", "putParamForDeviceInfo");
    }

    /**
     * onActivityResult接口方法，转发Activity的onActivityResult
     */
    public void onActivityResultThird(int requestCode, int resultCode, Intent data) {
        Log.i("ThirdSdkBase", "onActivityResultThird");
    }

    public void getDeviceInfo(JSONObject obj) {
        // The obj argument is unused; DeviceSdk.mSelf must already be set or this throws
        // NullPointerException.
        DeviceSdk.mSelf.getDeviceInfo();
    }

    /**
     * 跳转第三方登录页
     */
    public void jumpToThirdLogin() {
        Log.i("ThirdSdkBase", "jumpToThirdLogin");
    }

    public void jumpToShopDownPinYin(){
        Log.i("ThirdSdkBase", "jumpToShopDownPinYin");
    }
}

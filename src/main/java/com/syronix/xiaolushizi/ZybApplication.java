/*
 * Application entry point. onCreate registers activity lifecycle callbacks, wraps this application
 * in a BaseApplication and runs its onCreate, then initialises payment. The payment callback
 * passes each result JSON string to the script function payCallBack through CocosBridge. The
 * lifecycle callbacks act only on creation, where they force the game activity into landscape.
 */
package com.syronix.xiaolushizi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.homework.base.Callback;
import com.syronix.xiaolushizi.base.BaseApplication;
import com.brivolix.bangbangshizi.hybrid.pay.PayInitializer;

public class ZybApplication extends Application {

  BaseApplication mBaseApplication;

  @Override
  public void attachBaseContext(Context base) {
    super.attachBaseContext(base);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Registered before BaseApplication starts, so every activity created from then on gets the
    // landscape check.
    registerActivityLifecycleCallbacks(new ZybActivityLifecycleCallbacks());

    mBaseApplication = new BaseApplication(this);
    mBaseApplication.onCreate();

    // 初始化支付，回调结果转发给Cocos
    PayInitializer.init(this, new Callback<String>() {
      @Override
      public void callback(String json){
        CocosBridge.evalCocosTsScript("payCallBack", json);
      }
    } );
  }

  public class ZybActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
      // 横屏
      if (activity.getLocalClassName().equals("org.cocos2dx.javascript.AppActivity")) {
        // getLocalClassName drops the app package prefix only for classes under that package, so
        // this class, which sits outside it, is compared by its full name.
        Log.d("TAG22222222", "AppActivity create force landscape");
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    /**
     * onCreate 之前
     */
    @Override
    public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }
  }
}

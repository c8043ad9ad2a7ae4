/*
 * Fetches a remote recall configuration once the app's main page appears and caches it in shared
 * preferences for later lookup by key. init opens the SpUtil store and registers activity
 * lifecycle callbacks; when an activity whose class carries AppMainPage is created, a request is
 * scheduled on the UI thread 1500 ms later. requestRecallConfig posts through SimpleNetUtil and,
 * on a valid reply, writes each entry of the response's data map into SpUtil as JSON text.
 * fetchRecallConfig reads those strings back, so init must have run before any lookup.
 */
package com.dradenor.basesdk.union.sdkconfig;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.dradenor.base.annotation.AppMainPage;
import com.dradenor.gson.GsonUtils;
import com.dradenor.log.Logger;
import com.dradenor.log.LoggerFactory;
import com.dradenor.tp.ThreadUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求客户端配置类
 * 云控配置是根据APP前台栈来判断是否要执行对应的云控请求
 */
public class ClientConfigMgr {

    private static final String sRecallConfigUrl = "https://napi.service.example/napi/stat/client";

    /**
     * Generation counter shared by all scheduled requests; each main-page creation takes a new
     * value, and a delayed task fires only if its value is still the latest.
     */
    private static final AtomicInteger sCurrentIndex = new AtomicInteger(0);

    private static Logger log = LoggerFactory.getLogger(ClientConfigMgr.class.getSimpleName());

    /**
     * get recall config
     */
    public static String fetchRecallConfig(String key){
       // Returns the cached JSON text for key, or an empty string when the key was never stored;
       // SpUtil throws if init has not run yet.
       return SpUtil.getString(key);
    }

    /**
     * 初始化
     */
    @MainThread
    public static void init(@NonNull final Application application){
        // Opens the preferences store that requestRecallConfig later writes into and
        // fetchRecallConfig reads.
        SpUtil.init(application);
        //监听注册主页
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Only activities whose class is annotated with AppMainPage trigger a request; the
                // other lifecycle callbacks do nothing.
                if (activity.getClass().getAnnotation(AppMainPage.class) != null) {
                    //保证只触发一次
                    final int currentIndex = sCurrentIndex.incrementAndGet();
                    ThreadUtils.postOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Example: main pages created at 0 ms and 500 ms take indices 1 and 2;
                            // the first task runs at 1500 ms, sees 2 and skips, while the second
                            // runs at 2000 ms and requests. A main page created after the last
                            // task has fired starts a new request.
                            if (currentIndex == sCurrentIndex.get()) {
                                requestRecallConfig();
                            }
                        }
                    }, 1500);

                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }

    /**
     *拉取召回的云控请求
     * 请求失败后不会重试了
     */
    private static void requestRecallConfig(){
        // Uses the no-body POST overload, so only the common query parameters appended by
        // SimpleNetUtil are sent.
        SimpleNetUtil.post(sRecallConfigUrl, new SimpleNetUtil.OnRequestCallBack() {
            @Override
            public void onSuccess(String returnMessage) {
                if(!TextUtils.isEmpty(returnMessage)){
                    StatClientEntity statClientEntity = GsonUtils.fromJsonSafe(returnMessage, StatClientEntity.class);

                    // Nothing is stored unless parsing gave a non-null entity, errNo is 0 and data
                    // is present.
                    if(statClientEntity != null
                            && statClientEntity.getErrNo() == 0
                            && statClientEntity.getData() != null){

                        // Each value is re-serialized to JSON and stored under its key,
                        // overwriting any earlier value for that key; keys absent from this reply
                        // keep their previous value.
                        for (Map.Entry<String, Object> entry : statClientEntity.getData().entrySet()) {
                            String value = GsonUtils.toJson(entry.getValue());
                            SpUtil.putString(entry.getKey(), value);
                        }
                    }

                }else{
                    // Only an empty body is logged; a reply with a non-empty body but a non-zero
                    // errNo or no data leaves the cache untouched without a log.
                    log.w("Recall config data is empty!");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                log.e("Recall config request fail! errorMsg = %s",errorMsg);
            }
        });
    }

}

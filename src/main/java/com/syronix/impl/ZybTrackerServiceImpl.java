package com.syronix.impl;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syronix.nlog.api.IZybTrackerService;
import com.dradenor.doraemon.tracker.ZybTracker;
import com.dradenor.doraemon.tracker.config.EventConfiguration;

/**
 * @Title ZybTrackerServiceImpl
 */
@Route(path = "/nlog/zybTrackerService")
public class ZybTrackerServiceImpl implements IZybTrackerService {
    /**
     * 注入初始化方法
     *
     * @param context c
     */
    @Override
    public void init(Context context) {

    }

    /**
     * activity、fragment上报事件
     *
     * @param eventConfiguration 节点数据
     */
    @Override
    public void addTrackerEvent(EventConfiguration eventConfiguration) {
        // This class holds no state. Every call goes straight to the ZybTracker singleton, and
        // callers find it by the route path above.
        ZybTracker.INSTANCE.addTrackerEvent(eventConfiguration);
    }

    /**
     * Fragment 上报事件
     *
     * @param eventConfiguration 节点数据
     * @param isOnViewCreated 状态
     */
    @Override
    public void addTrackerOnFragmentVisible(EventConfiguration eventConfiguration, boolean isOnViewCreated) {
        ZybTracker.INSTANCE.addTrackerOnFragmentVisible(eventConfiguration, isOnViewCreated);
    }

    /**
     * 测试 模式
     *
     * @return String
     */
    @Override
    public String getTestState(){
        return ZybTracker.INSTANCE.getTestState();
    }

    /**
     * 添加全局数据
     *
     * @param key String
     * @param value String
     */
    @Override
    public void putGlobalDataMap(String key, String value){
        // The value goes into ZybTracker's global map and is not bound to any Activity, unlike
        // setContextsDataPool.
        ZybTracker.INSTANCE.putGlobalDataMap(key, value);
    }

    /**
     * 添加节点数据（和activity绑定）
     *
     * @param activity activity
     * @param key String
     */
    @Override
    public void setContextsDataPool(Activity activity, String key){
        // The entry is tied to the given Activity, and only a key is passed, no value.
        ZybTracker.INSTANCE.setContextsDataPool(activity, key);
    }
}

package com.syronix.impl;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syronix.nlog.api.INlogLifecycleService;
import com.dradenor.nlog.statistics.Statistics;

/**
 * @Title Statistics 生命周期
 */
@Route(path = "/nlog/nlogLifecycleService")
public class NlogLifecycleServiceImpl implements INlogLifecycleService {
    /**
     * 注入初始化方法
     *
     * @param context c
     */
    @Override
    public void init(Context context) {

    }

    /**
     * Fragment 用户手动打点
     *
     * @param fragment fragment
     */
    @Override
    public void onPause(Fragment fragment) {
        // This class holds no state. Each Fragment and Context overload goes straight to the
        // matching Statistics.INSTANCE method.
        Statistics.INSTANCE.onPause(fragment);
    }

    /**
     * Fragment 用户手动打点
     *
     * @param fragment fragment
     */
    @Override
    public void onResume(Fragment fragment) {
        Statistics.INSTANCE.onResume(fragment);
    }

    /**
     * Activity 用户手动打点
     *
     * @param context context
     */
    @Override
    public void onPause(Context context) {
        // A Fragment is not a Context, so an Activity caller binds to this overload and never to
        // the Fragment one.
        Statistics.INSTANCE.onPause(context);
    }

    /**
     * Activity 用户手动打点
     *
     * @param context context
     */
    @Override
    public void onResume(Context context) {
        Statistics.INSTANCE.onResume(context);
    }
}

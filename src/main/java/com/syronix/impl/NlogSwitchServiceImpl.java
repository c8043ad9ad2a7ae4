/*
 * Answers two logging switch queries for routed callers at /nlog/nlogSwitchService by calling
 * StatisticsUtils.INSTANCE.enablePerformanceLog with a different integer for each; init does
 * nothing.
 */
package com.syronix.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syronix.nlog.api.INlogSwitchService;
import com.dradenor.nlog.utils.StatisticsUtils;

/**
 * @Title NLog Service
 */
@Route(path = "/nlog/nlogSwitchService")
public class NlogSwitchServiceImpl implements INlogSwitchService {
    /**
     * 注入初始化方法
     *
     * @param context c
     */
    @Override
    public void init(Context context) {

    }

    /**
     * 判断 是否可以具备 监控日志Log显示
     *
     * @return 布尔
     */
    @Override
    public boolean enablePerformanceLog() {
        return StatisticsUtils.INSTANCE.enablePerformanceLog(1);
    }

    @Override
    public boolean enableInterceptLog() {
        // Same query as enablePerformanceLog, passing 5 instead of 1.
        return StatisticsUtils.INSTANCE.enablePerformanceLog(5);
    }
}

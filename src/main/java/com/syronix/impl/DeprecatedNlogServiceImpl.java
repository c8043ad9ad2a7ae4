/*
 * Exposes the older statistics calls as a routed service at /nlog/deprecatedNlogService by passing
 * each call's arguments unchanged to the static StatisticsBase method of the same name. Every
 * forwarding method here takes an int index, unlike the id-only and tag-only forms in
 * NlogServiceImpl. init is empty, so the class keeps no state and needs no call order of its own.
 */
package com.syronix.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.homework.common.statistics.StatisticsBase;
import com.syronix.nlog.api.IDeprecatedNlogService;
import com.dradenor.nlog.core.Constants;

/**
 * @Title Statistics
 */
@Route(path = "/nlog/deprecatedNlogService")
public class DeprecatedNlogServiceImpl implements IDeprecatedNlogService {
    @Override
    public void onNlogClkEvent(String eventId, int index) {
        // Two onNlogClkEvent overloads exist: a bare id plus an int lands here, while passing a
        // HitType selects the varargs form further down.
        StatisticsBase.onNlogClkEvent(eventId, index);
    }

    @Override
    public void onNlogEvent(String eventId, Constants.HitType hitType, Constants.ActionType actionType, int index) {
        // With no trailing strings, Java picks this fixed-arity overload over the varargs one
        // below, so onNlogEvent(id, hitType, actionType, 2) comes here and onNlogEvent(id,
        // hitType, actionType, 2, "x") goes there.
        StatisticsBase.onNlogEvent(eventId, hitType, actionType, index);
    }

    @Override
    public void onNlogEventForFE(String id, Constants.ActionType actionType, int index, String... paramStrArr) {
        // The varargs array is passed on as the same reference, so a caller that hands in its own
        // String[] shares it with StatisticsBase.
        StatisticsBase.onNlogEventForFE(id, actionType, index, paramStrArr);
    }

    /**
     * 普通平均打点
     * @param eventId id
     */
    @Override
    public void onNlogStatEvent(String eventId, int index) {
        StatisticsBase.onNlogStatEvent(eventId, index);
    }

    /**
     * 普通平均打点，支持tag参数标识
     * @param eventId id
     * @param tag tag
     * @param index index
     */
    @Override
    public void onNlogStatEventWithTag(String eventId, String tag, int index) {
        StatisticsBase.onNlogStatEventWithTag(eventId, tag, index);
    }

    /**
     * 点击打点，支持tag参数标识
     * @param eventId id
     * @param tag tag
     * @param index index
     */
    @Override
    public void onNlogClkEventWithTag(String eventId, String tag, int index) {
        StatisticsBase.onNlogClkEventWithTag(eventId, tag, index);
    }

    @Override
    public void onNlogClkEvent(String eventId, Constants.HitType hitType, int index, String... paramStrArr) {
        StatisticsBase.onNlogClkEvent(eventId, hitType, index, paramStrArr);
    }

    @Override
    public void onNlogEvent(String eventId, Constants.HitType hitType, Constants.ActionType actionType, int index, String... paramStrArr) {
        StatisticsBase.onNlogEvent(eventId, hitType, actionType, index, paramStrArr);
    }

    /**
     * 展现打点
     * @param eventId id
     * @param tag tag
     * @param index index
     */
    @Override
    public void onNlogEventWithTag(String eventId, Constants.HitType hitType, Constants.ActionType actionType, String tag, int index) {
        StatisticsBase.onNlogEventWithTag(eventId, hitType, actionType, tag, index);
    }

    /**
     * 普通平均打点
     * @param eventId id
     * @param index index
     * @param paramStrArr 参数
     */
    @Override
    public void onNlogStatEvent(String eventId, int index, String... paramStrArr) {
        // Reached only when at least one string follows the int; onNlogStatEvent(id, 3) resolves
        // to the two-argument overload above instead.
        StatisticsBase.onNlogStatEvent(eventId, index, paramStrArr);
    }

    @Override
    public void onNlogEvent(String eventId, Constants.ActionType actionType, int index) {
        StatisticsBase.onNlogEvent(eventId, actionType, index);
    }

    @Override
    public void onNlogEvent(String id, Constants.ActionType actionType, int value, String... paramStrArr) {
        // The parameter is named value here but fills the same int position that the neighbouring
        // overloads call index.
        StatisticsBase.onNlogEvent(id, actionType, value, paramStrArr);
    }

    @Override
    public void onNlogEventWithTag(String eventId, Constants.ActionType actionType, String tag, int index) {
        StatisticsBase.onNlogEventWithTag(eventId, actionType, tag, index);
    }

    /**
     * 注入初始化方法
     *
     * @param context c
     */
    @Override
    public void init(Context context) {

    }
}

/*
 * Provides the current statistics calls as a routed service at /nlog/nlogService by passing each
 * argument list unchanged to the same-named method on Statistics.INSTANCE. The overloads differ by
 * whether a HitType, ActionType, int, tag or trailing strings are given, so which Statistics
 * method runs is fixed at compile time by Java overload resolution on the caller's arguments. init
 * is empty and no state is kept here.
 */
package com.syronix.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syronix.nlog.api.INlogService;
import com.dradenor.nlog.core.Constants;
import com.dradenor.nlog.statistics.Statistics;

/**
 * @Title NlogServiceImpl
 */
@Route(path = "/nlog/nlogService")
public class NlogServiceImpl implements INlogService {
    /**
     * 注入初始化方法
     *
     * @param context contexts
     */
    @Override
    public void init(Context context) {

    }

    /**
     * 点击打点
     * @param id id
     */
    @Override
    public void onNlogClkEvent(String id) {
        // Passes only the id; this class adds no value, tag or HitType of its own.
        Statistics.INSTANCE.onNlogClkEvent(id);
    }

    /**
     * 展现打点
     * @param id id
     */
    @Override
    public void onNlogEvent(String id, Constants.HitType hitType, Constants.ActionType actionType) {
        Statistics.INSTANCE.onNlogEvent(id, hitType, actionType);
    }

    /**
     * 展现打点
     *
     * @param id id
     */
    @Override
    public void onNlogEvent(String id, Constants.ActionType actionType) {
        // A bare id and ActionType resolve here, apart from the three-argument onNlogEvent forms
        // that take an int, a tag or strings.
        Statistics.INSTANCE.onNlogEvent(id, actionType);
    }

    /**
     * 普通平均打点
     * @param id id
     */
    @Override
    public void onNlogStatEvent(String id) {
        Statistics.INSTANCE.onNlogStatEvent(id);
    }

    @Override
    public void onNlogClkEvent(String id, int value) {
        Statistics.INSTANCE.onNlogClkEvent(id, value);
    }

    @Override
    public void onNlogEvent(String id, Constants.HitType hitType, Constants.ActionType actionType, int value) {
        Statistics.INSTANCE.onNlogEvent(id, hitType, actionType, value);
    }

    @Override
    public void onNlogEventForFE(String id, Constants.ActionType actionType, int value, String... paramStrArr) {
        // Takes an explicit int before the strings, whereas the onNlogEventForFE overload below
        // has none; onNlogEventForFE(id, type, 3, "a") comes here.
        Statistics.INSTANCE.onNlogEventForFE(id, actionType, value, paramStrArr);
    }

    /**
     * 普通平均打点
     * @param id id
     */
    @Override
    public void onNlogStatEvent(String id, int value) {
        Statistics.INSTANCE.onNlogStatEvent(id, value);
    }

    /**
     * 点击打点，支持tag参数标识
     * @param id id
     * @param tag tag
     */
    @Override
    public void onNlogClkEvent(String id, String tag) {
        // One String after the id resolves here, since the varargs onNlogClkEvent needs a HitType
        // first.
        Statistics.INSTANCE.onNlogClkEvent(id, tag);
    }

    /**
     * 展现打点
     * @param id id
     * @param tag tag
     */
    @Override
    public void onNlogEvent(String id, Constants.HitType hitType, Constants.ActionType actionType, String tag) {
        // Given exactly one string after actionType, Java prefers this fixed tag overload to the
        // varargs one below; two or more strings go to the varargs form.
        Statistics.INSTANCE.onNlogEvent(id, hitType, actionType, tag);
    }
    @Override
    public void onNlogEventForFE(String id, Constants.ActionType actionType, String... paramStrArr) {
        Statistics.INSTANCE.onNlogEventForFE(id, actionType, paramStrArr);
    }

    /**
     * 普通平均打点
     * @param id id
     * @param tag tag
     */
    @Override
    public void onNlogStatEvent(String id, String tag) {
        // onNlogStatEvent("a", "b") resolves here with "b" as a tag, because fixed-arity matches
        // win before varargs are tried; onNlogStatEvent("a", "b", "c") instead reaches the
        // String... overload below with both strings as parameters.
        Statistics.INSTANCE.onNlogStatEvent(id, tag);
    }

    /**
     * 普通平均打点
     * @param id id
     * @param tag tag
     * @param value value
     */
    @Override
    public void onNlogStatEvent(String id, String tag, int value) {
        // The int follows the tag here, while the onNlogStatEvent with the int first takes
        // trailing strings, so argument order selects between them.
        Statistics.INSTANCE.onNlogStatEvent(id, tag, value);
    }

    /**
     * 普通平均打点
     * @param id id
     * @param paramStrArr 参数
     */
    @Override
    public void onNlogStatEvent(String id, String... paramStrArr) {
        Statistics.INSTANCE.onNlogStatEvent(id, paramStrArr);
    }

    /**
     * 点击打点
     * @param id id
     * @param tag tag
     * @param index index
     */
    @Override
    public void onNlogClkEvent(String id, String tag, int index) {
        Statistics.INSTANCE.onNlogClkEvent(id, tag, index);
    }

    @Override
    public void onNlogClkEvent(String id, Constants.HitType hitType, String... paramStrArr) {
        Statistics.INSTANCE.onNlogClkEvent(id, hitType, paramStrArr);
    }

    @Override
    public void onNlogEvent(String id, Constants.HitType hitType, Constants.ActionType actionType, String... paramStrArr) {
        Statistics.INSTANCE.onNlogEvent(id, hitType, actionType, paramStrArr);
    }

    /**
     * 展现打点
     * @param id id
     * @param tag tag
     * @param index index
     */
    @Override
    public void onNlogEvent(String id, Constants.HitType hitType, Constants.ActionType actionType, String tag, int index) {
        Statistics.INSTANCE.onNlogEvent(id, hitType, actionType, tag, index);
    }

    /**
     * 普通平均打点
     * @param id id
     * @param index 该参数用于值的平均计算
     * @param args 参数，用于存放日志详情，便于查找问题
     */
    @Override
    public void onNlogStatEvent(String id, int index, String... args) {
        Statistics.INSTANCE.onNlogStatEvent(id, index, args);
    }

    @Override
    public void onNlogClkEvent(String id, Constants.HitType hitType, int value, String... paramStrArr) {
        Statistics.INSTANCE.onNlogClkEvent(id, hitType, value, paramStrArr);
    }

    @Override
    public void onNlogEvent(String id, Constants.HitType hitType, Constants.ActionType actionType, int value, String... paramStrArr) {
        Statistics.INSTANCE.onNlogEvent(id, hitType, actionType, value, paramStrArr);
    }

    @Override
    public void onNlogEvent(String id, Constants.ActionType actionType, int value) {
        Statistics.INSTANCE.onNlogEvent(id, actionType, value);
    }

    @Override
    public void onNlogEvent(String id, Constants.ActionType actionType, String tag) {
        // Same rule as the tag overloads above: one string after actionType comes here, several go
        // to the varargs form that follows.
        Statistics.INSTANCE.onNlogEvent(id, actionType, tag);
    }

    @Override
    public void onNlogEvent(String id, Constants.ActionType actionType, String... paramStrArr) {
        Statistics.INSTANCE.onNlogEvent(id, actionType, paramStrArr);
    }

    @Override
    public void onNlogEvent(String id, Constants.ActionType actionType, int value, String... paramStrArr) {
        // Chosen only when at least one string follows the int; with none, the fixed
        // onNlogEvent(id, actionType, value) form is used.
        Statistics.INSTANCE.onNlogEvent(id, actionType, value, paramStrArr);
    }

    @Override
    public void onNlogEvent(String id, Constants.ActionType actionType, String tag, int value) {
        Statistics.INSTANCE.onNlogEvent(id, actionType, tag, value);
    }
}

/*
 * Static facade over Statistics.INSTANCE. Each method passes its arguments unchanged to one
 * Statistics method, so any state and call order live in that singleton. The WithTag variants map
 * onto Statistics overloads that take a String tag.
 */
package com.baidu.homework.common.statistics;

import android.content.Context;

import com.dradenor.nlog.core.Constants;
import com.dradenor.nlog.statistics.Statistics;
import com.syronix.nlog.api.IStatistics;

/**
 * The older static nlog API; it starts nlog with the app's strategy and hands every event to
 * Statistics.
 */
public class StatisticsBase {

    /**
     * No checks happen here, so a null context or strategy reaches Statistics unchanged.
     */
    public static void init(Context context, IStatistics strategy) {
        Statistics.INSTANCE.init(context, strategy);
    }

    public static void setGlobalProperties(String key, String value) {
        Statistics.INSTANCE.setGlobalProperties(key, value);
    }

    public static void onNlogClkEvent(String id, int index) {
        Statistics.INSTANCE.onNlogClkEvent(id, index);
    }

    public static void onNlogClkEvent(String id, Constants.HitType hitType, int index, String... params) {
        Statistics.INSTANCE.onNlogClkEvent(id, hitType, index, params);
    }

    /**
     * Goes to the Statistics.onNlogClkEvent overload taking (id, tag, index); only the name here
     * carries WithTag.
     */
    public static void onNlogClkEventWithTag(String id, String tag, int index) {
        Statistics.INSTANCE.onNlogClkEvent(id, tag, index);
    }

    public static void onNlogEvent(String id, Constants.HitType hitType, Constants.ActionType actionType, int index) {
        Statistics.INSTANCE.onNlogEvent(id, hitType, actionType, index);
    }

    /**
     * A call without extra strings binds to the fixed-arity overload above, because Java tries
     * fixed-arity overloads before varargs ones.
     */
    public static void onNlogEvent(String id, Constants.HitType hitType, Constants.ActionType actionType, int index, String... params) {
        Statistics.INSTANCE.onNlogEvent(id, hitType, actionType, index, params);
    }

    public static void onNlogEvent(String id, Constants.ActionType actionType, int index) {
        Statistics.INSTANCE.onNlogEvent(id, actionType, index);
    }

    public static void onNlogEvent(String id, Constants.ActionType actionType, int index, String... params) {
        Statistics.INSTANCE.onNlogEvent(id, actionType, index, params);
    }

    /**
     * Only Strings follow actionType here; a call such as onNlogEvent(id, type, 3) picks the
     * int-index overload instead.
     */
    public static void onNlogEvent(String id, Constants.ActionType actionType, String... params) {
        Statistics.INSTANCE.onNlogEvent(id, actionType, params);
    }

    /**
     * Forwards to the Statistics.onNlogEvent overload that takes both hit type and tag.
     */
    public static void onNlogEventWithTag(String id, Constants.HitType hitType, Constants.ActionType actionType, String tag, int index) {
        Statistics.INSTANCE.onNlogEvent(id, hitType, actionType, tag, index);
    }

    public static void onNlogEventWithTag(String id, Constants.ActionType actionType, String tag, int index) {
        Statistics.INSTANCE.onNlogEvent(id, actionType, tag, index);
    }

    /**
     * Forwards to the separate onNlogEventForFE method of Statistics, not to onNlogEvent.
     */
    public static void onNlogEventForFE(String id, Constants.ActionType actionType, int index, String... params) {
        Statistics.INSTANCE.onNlogEventForFE(id, actionType, index, params);
    }

    /**
     * A call with only an id binds here, not to the String varargs overload below.
     */
    public static void onNlogStatEvent(String id) {
        Statistics.INSTANCE.onNlogStatEvent(id);
    }

    /**
     * An int second argument binds here before the (id, index, params) varargs overload is
     * considered.
     */
    public static void onNlogStatEvent(String id, int index) {
        Statistics.INSTANCE.onNlogStatEvent(id, index);
    }

    public static void onNlogStatEvent(String id, int index, String... params) {
        Statistics.INSTANCE.onNlogStatEvent(id, index, params);
    }

    /**
     * Allows an empty params array; a call passing only id still lands on the single-argument
     * overload.
     */
    public static void onNlogStatEvent(String id, String... params) {
        Statistics.INSTANCE.onNlogStatEvent(id, params);
    }

    /**
     * Forwards to the Statistics.onNlogStatEvent overload taking (id, tag, index).
     */
    public static void onNlogStatEventWithTag(String id, String tag, int index) {
        Statistics.INSTANCE.onNlogStatEvent(id, tag, index);
    }
}

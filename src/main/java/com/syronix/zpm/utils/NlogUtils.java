/*
 * Forwards stat events to two stat back ends: statDeprecated calls StatisticsBase's static method
 * with a percent, while both statNlog overloads go through Statistics.INSTANCE, with or without
 * params.
 */
package com.syronix.zpm.utils;

import com.baidu.homework.common.statistics.StatisticsBase;
import com.dradenor.nlog.statistics.Statistics;

/**
 * ZPM's stats, handed to nlog: statNlog to Statistics, statDeprecated to the older StatisticsBase.
 */
public final class NlogUtils {
    /**
     * The only instance, since the constructor is private; callers reach every method through it.
     */
    public static final NlogUtils INSTANCE = new NlogUtils();

    private NlogUtils() {
    }

    public void statDeprecated(String name, int percent, String[] params) {
        StatisticsBase.onNlogStatEvent(name, percent, params);
    }

    public void statNlog(String name, String[] params) {
        Statistics.INSTANCE.onNlogStatEvent(name, params);
    }

    public void statNlog(String name) {
        Statistics.INSTANCE.onNlogStatEvent(name);
    }
}

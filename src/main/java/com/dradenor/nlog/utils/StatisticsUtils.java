package com.dradenor.nlog.utils;

public class StatisticsUtils {
    public static final StatisticsUtils INSTANCE = new StatisticsUtils();

    /** True on about percent of the calls. */
    public boolean enablePerformanceLog(int percent) {
        return percent >= 100 || Math.random() * 100 < percent;
    }
}

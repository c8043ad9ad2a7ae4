/*
 * Forwards a stat event, by id alone, to StatisticsBase.
 */
package com.baidu.homework.common.statistics;

public class CommonStatistics {
    public static void onNlogStatEvent(String id) {
        StatisticsBase.onNlogStatEvent(id);
    }
}

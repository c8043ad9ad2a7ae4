/*
 * One shared instance that passes a stat event and its params to nlog only when StatisticsUtils
 * lets this call through for the given percent.
 */
package com.syronix.nlog.api;

import com.dradenor.nlog.statistics.Statistics;
import com.dradenor.nlog.utils.StatisticsUtils;

/** Sends a sampled stat to nlog: on about percent of the calls. */
public class DefaultSimpleStatDelegateImpl implements ISimpleStatDelegate {
    private static final DefaultSimpleStatDelegateImpl INSTANCE = new DefaultSimpleStatDelegateImpl();

    public static DefaultSimpleStatDelegateImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void stat(String name, int percent, String[] params) {
        // percent is handed to enablePerformanceLog, which decides on each call whether the event
        // is sent.
        if (StatisticsUtils.INSTANCE.enablePerformanceLog(percent)) {
            Statistics.INSTANCE.onNlogStatEvent(name, params);
        }
    }
}

/*
 * Checks the ends of ZPMStat.enablePerformanceLog's percentage: 100 must enable the log and 0 must
 * disable it.
 */
package com.syronix.zpm.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ZPMStatTest {

    @Test
    public void performanceLogAtHundredPercentIsAlwaysOnAndAtZeroNever() {
        assertTrue(ZPMStat.enablePerformanceLog(100));
        assertFalse(ZPMStat.enablePerformanceLog(0));
    }
}

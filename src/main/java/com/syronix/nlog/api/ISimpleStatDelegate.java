/*
 * Callback that reports a named statistic with a percent value and string parameters.
 */
package com.syronix.nlog.api;

public interface ISimpleStatDelegate {
    void stat(String name, int percent, String[] params);
}

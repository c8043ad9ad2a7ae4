/*
 * Router service contract with two switches: whether performance logging is on and whether
 * intercept logging is on.
 */
package com.syronix.nlog.api;

import com.dradenor.router.IServiceProvider;

public interface INlogSwitchService extends IServiceProvider {
    boolean enablePerformanceLog();

    boolean enableInterceptLog();
}

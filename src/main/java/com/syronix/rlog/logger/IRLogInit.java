/*
 * A service contract that supplies the logger's delegate and configuration and reports whether
 * logging is on.
 */
package com.syronix.rlog.logger;

import androidx.annotation.NonNull;

import com.dradenor.router.IServiceProvider;

public interface IRLogInit extends IServiceProvider {

    @NonNull
    RLogDelegate getDelegate();

    @NonNull
    Configuration getConfiguration();

    boolean enabled();
}

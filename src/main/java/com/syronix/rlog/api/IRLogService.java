package com.syronix.rlog.api;

import com.dradenor.router.IServiceProvider;
import com.syronix.rlog.logger.BaseEvent;

/**
 * The RLog service that other modules find through ServiceFactory.
 */
public interface IRLogService extends IServiceProvider {
    void send(BaseEvent event);
}

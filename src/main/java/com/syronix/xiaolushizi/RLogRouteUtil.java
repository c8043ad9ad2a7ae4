/*
 * Sends one remote-log event through the service looked up from the router on every call. When no
 * service is registered the event is dropped, and any exception is printed rather than thrown.
 */
package com.syronix.xiaolushizi;

import com.syronix.rlog.api.IRLogService;
import com.syronix.rlog.logger.BaseEvent;
import com.dradenor.router.ServiceFactory;

public class RLogRouteUtil {

    /**
     * 发送r日志事件
     */
    public static void send(BaseEvent event) {
        try {
            IRLogService rlogService = ServiceFactory.getService(IRLogService.class);
            if (rlogService != null) {
                rlogService.send(event);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}

/*
 * IRLogService registered at /rlog/service that forwards send to the static RLog; init does no
 * work because RLog starts itself on first send.
 */
package com.syronix.rlog.logger;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syronix.rlog.api.IRLogService;

@Route(path = "/rlog/service")
public class RLogService implements IRLogService {
    @Override
    public void init(Context context) {
    }

    @Override
    public void send(BaseEvent event) {
        RLog.send(event);
    }
}

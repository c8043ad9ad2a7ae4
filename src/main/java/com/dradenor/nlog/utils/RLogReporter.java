/*
 * Lazily creates one shared reporter that looks up IRLogService once through ServiceFactory, then
 * turns each doRLogStat call into an AppStateEvent carrying ntp, ext1 and ext2 and sends it to
 * that service. Lookup and send failures are caught and passed to ExceptionReporter, so callers
 * never see an exception from here.
 */
package com.dradenor.nlog.utils;

import com.syronix.rlog.api.IRLogService;
import com.syronix.rlog.logger.AppStateEvent;
import com.syronix.rlog.logger.CommonBaseEvent;
import com.dradenor.base.ExceptionReporter;
import com.dradenor.router.ServiceFactory;

public class RLogReporter {

    /**
     * Stays null if the lookup throws or returns null; doRLogStat then sends nothing.
     */
    private Object mIRLogService = null;

    public static RLogReporter getInstance() {
        return SInstanceHolder.sInstance;
    }

    private static final class SInstanceHolder {
        static final RLogReporter sInstance = new RLogReporter();
    }

    private RLogReporter() {
        try {
            //初始化ＩＯＣ实例
            mIRLogService = ServiceFactory.getService(IRLogService.class);
        } catch (Throwable e) {
            ExceptionReporter.report(e);
        }
    }

    public void doRLogStat(String ntp, String ext1, String ext2) {
        try {
            if (mIRLogService != null) {
                CommonBaseEvent rLogEvent = new AppStateEvent(ntp);
                rLogEvent.setExt1(ext1);
                rLogEvent.setExt2(ext2);
                ((IRLogService) mIRLogService).send(rLogEvent);
            }
        } catch (Throwable e) {
            ExceptionReporter.report(e);
        }
    }
}

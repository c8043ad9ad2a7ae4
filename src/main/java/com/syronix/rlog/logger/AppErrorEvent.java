/*
 * RLog app-error event whose constructor fills the inherited errorCode directly.
 */
package com.syronix.rlog.logger;

public class AppErrorEvent extends CommonBaseEvent {
    public AppErrorEvent(String name, int errorCode) {
        super(EventType.LOGTYPE_APPERROR, name);
        this.errorCode = errorCode;
    }
}

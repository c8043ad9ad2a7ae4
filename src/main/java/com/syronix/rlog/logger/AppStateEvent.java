/*
 * RLog app-state event with only the common fields and a name.
 */
package com.syronix.rlog.logger;

public class AppStateEvent extends CommonBaseEvent {
    public AppStateEvent(String name) {
        super(EventType.LOGTYPE_APPSTATE, name);
    }
}

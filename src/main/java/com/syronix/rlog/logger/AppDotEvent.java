/*
 * RLog app-dot event with an extra step field that is set after construction.
 */
package com.syronix.rlog.logger;

public class AppDotEvent extends CommonBaseEvent {
    String step;

    public AppDotEvent(String name) {
        super(EventType.LOGTYPE_APPDOT, name);
    }

    public void setStep(String step) {
        this.step = step;
    }
}

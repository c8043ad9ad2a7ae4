/*
 * RLog trace event where category, action and label are fixed at construction, while cost, error
 * reason and time are optional and set later.
 */
package com.syronix.rlog.logger;

public class AppTraceEvent extends CommonBaseEvent {
    String category;
    String action;
    String label;
    /**
     * Stays 0 unless setCost is called.
     */
    int cost;
    String errorReason;
    /**
     * Stays 0 unless setTime is called; it is separate from the clientTime that BaseEvent records
     * at creation.
     */
    long time;

    public AppTraceEvent(String name, String category, String action, String label) {
        super(EventType.LOGTYPE_TRACE, name);
        this.category = category;
        this.action = action;
        this.label = label;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

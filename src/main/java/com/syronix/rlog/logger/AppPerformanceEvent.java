package com.syronix.rlog.logger;

/**
 * Time points t1..t10. The setters take a boxed Long: TrackerSdk finds them by reflection with
 * Long.class.
 */
public class AppPerformanceEvent extends CommonBaseEvent {
    Long t1, t2, t3, t4, t5, t6, t7, t8, t9, t10;

    public AppPerformanceEvent(String name, long t1) {
        super(EventType.LOGTYPE_APPPERFORMANCE, name);
        this.t1 = t1;
    }

    public void setT2(Long t) { t2 = t; }
    public void setT3(Long t) { t3 = t; }
    public void setT4(Long t) { t4 = t; }
    public void setT5(Long t) { t5 = t; }
    public void setT6(Long t) { t6 = t; }
    public void setT7(Long t) { t7 = t; }
    public void setT8(Long t) { t8 = t; }
    public void setT9(Long t) { t9 = t; }
    public void setT10(Long t) { t10 = t; }
}

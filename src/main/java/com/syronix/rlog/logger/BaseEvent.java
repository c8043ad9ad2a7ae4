package com.syronix.rlog.logger;

/**
 * One RLog record: the event's own fields plus the device and user fields RLog fills in on send.
 */
public abstract class BaseEvent {
    String logType;
    String name;
    long clientTime = System.currentTimeMillis();
    String appId;
    String processName;
    String cuid;
    String did;
    String adid;
    String uid;
    String channel;
    String network;
    String operatorId;
    String vcname;
    String recallConfig;
    int winW;
    int winH;
    transient boolean immediately;

    protected BaseEvent(String logType, String name) {
        this.logType = logType;
        this.name = name;
    }

    public void sendImmediately(boolean immediately) {
        this.immediately = immediately;
    }
}

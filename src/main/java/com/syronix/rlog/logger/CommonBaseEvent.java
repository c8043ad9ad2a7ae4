/*
 * Adds content, an error code and two extension strings to the base RLog event; subclasses pass
 * their log type and name through to BaseEvent.
 */
package com.syronix.rlog.logger;

public abstract class CommonBaseEvent extends BaseEvent {
    String content;
    /**
     * Package-visible so that AppErrorEvent can set it in its constructor; it is 0 when never set.
     */
    int errorCode;
    String ext1;
    String ext2;

    protected CommonBaseEvent(String logType, String name) {
        super(logType, name);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }
}

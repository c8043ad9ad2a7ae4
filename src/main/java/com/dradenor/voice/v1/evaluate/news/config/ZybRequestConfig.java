/*
 * Cloud evaluator settings of one request; most are copied into the params frame or used to build
 * the socket URL. connectTimeout, in seconds, delays UploadTask's first heartbeat check after a
 * connect: the default 10 gives 10000 ms.
 */
package com.dradenor.voice.v1.evaluate.news.config;

/**
 * Cloud evaluator settings of a request.
 */
public class ZybRequestConfig {
    private boolean useWebSocket;
    /**
     * When non-empty, it is used as the socket URL as is, skipping both the server base and the V2
     * suffix.
     */
    private String evaluateUrl;
    /**
     * True makes UploadTask use WsUploaderV2 and adds "/v2" to the default evaluate URL.
     */
    private boolean selectV2;
    private boolean sendParamsOnQuery;
    private boolean tipsUrl;
    /**
     * Sent as "ak"; uid, cuid, bosBucket and bosDir are sent as "uid", "cuid", "bos_bucket" and
     * "bos_dir".
     */
    private String akString;
    private String uid;
    private String cuid;
    private String bosBucket;
    private String bosDir;
    public long connectTime;
    /**
     * Milliseconds a native result waits for the cloud one in mix mode.
     */
    public long nativeResultWaitTime = 1500;
    /**
     * Seconds.
     */
    public long connectTimeout = 10;
    public long serverTimeout = 10;
    /**
     * Sent as "debug", in V2 params only.
     */
    public int debugV2;

    public boolean isUseWebSocket() {
        return useWebSocket;
    }

    public void setUseWebSocket(boolean useWebSocket) {
        this.useWebSocket = useWebSocket;
    }

    public String getEvaluateUrl() {
        return evaluateUrl;
    }

    public void setEvaluateUrl(String evaluateUrl) {
        this.evaluateUrl = evaluateUrl;
    }

    public boolean isSelectV2() {
        return selectV2;
    }

    public void setSelectV2(boolean selectV2) {
        this.selectV2 = selectV2;
    }

    public boolean isSendParamsOnQuery() {
        return sendParamsOnQuery;
    }

    public boolean isTipsUrl() {
        return tipsUrl;
    }

    public void setTipsUrl(boolean tipsUrl) {
        this.tipsUrl = tipsUrl;
    }

    public String getAkString() {
        return akString;
    }

    public void setAkString(String akString) {
        this.akString = akString;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public String getBosBucket() {
        return bosBucket;
    }

    public void setBosBucket(String bosBucket) {
        this.bosBucket = bosBucket;
    }

    public String getBosDir() {
        return bosDir;
    }

    public void setBosDir(String bosDir) {
        this.bosDir = bosDir;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }
}

/*
 * Callback that receives one RLogData record per doRLogStat call.
 */
package zyb.okhttp3.cronet;

public interface RLogCallback {
    void doRLogStat(RLogData data);
}

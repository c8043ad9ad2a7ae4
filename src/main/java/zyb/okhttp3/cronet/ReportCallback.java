package zyb.okhttp3.cronet;

public interface ReportCallback {

    /**
     * 统计上报
     * @param key 上报KEY
     * @param datas 数据数组。key和value成对出现
     */
    void stat(String key, String[] datas);

    /**
     * ErrorReporter.report forwards throwables here when this is the registered handler.
     */
    void reportError(Throwable throwable);

    /**
     * 是否启用性能log
     * @return true 开启
     */
    boolean enablePerformanceLog();

}

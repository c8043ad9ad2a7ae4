package zyb.okhttp3.cronet;

/**
 * 数据统计接口
 */
public interface StatCallback {

    /**
     * 自定义数据统计
     * @param key 上报KEY
     * @param datas 数据数组。key和value成对出现
     */
    void statCustomizeReport(String key, String[] datas);
}

/*
 * Holds the server's answer for a single module inside data: its version numbers, the full file's
 * URL, hash and size, and the diff fields.
 */
package com.syronix.zpm.bean;

/**
 * Answer of /zpm/module/moduleversion: the newest version of one module.
 */
public class QueryModuleBean {
    public Data data;

    public static class Data {
        public String moduleName;
        public String updateTime;
        public long updateVersion;
        public String version;
        public String url;
        public String hash;
        public int size;
        public String diffUrl;
        public String diffHash;
        public int diffSize;
        public String mdataConfig;
        public String vdataConfig;
    }
}

package com.syronix.zpm.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Route table of the ZPM server, also kept as zpmrouter.json: errNo, errstr and data with the modules by name.
 */
public class ZPMBean {
    public int errNo;
    public String errstr = "";
    public Data data = new Data();

    /** An empty table, the base that a first sync merges the server's modules into. */
    public static ZPMBean createDebugBean() {
        return new ZPMBean();
    }

    public static class Data {
        public String app = "";
        public String desc = "";
        public String updateTime = "";
        public long updateVersion;
        public int duration;
        public Map<String, Module> modules = new HashMap<>();

        public static class Module {
            public String moduleName;
            public String url;
            public String filePath;
            public boolean isManageResource;
            public boolean unClean;
            public long updateVersion;
            public int diffMode;
            public String net;
            public int autoUpdate;
            public String hash;
            public int size;
            public String diffUrl;
            public String diffHash;
            public int diffSize;
            public String updateTime;
            public String version;
            public String mdataConfig;
            public String vdataConfig;
        }
    }
}

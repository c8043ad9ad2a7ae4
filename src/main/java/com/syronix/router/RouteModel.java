package com.syronix.router;

import java.util.HashMap;
import java.util.Map;

/**
 * Hybrid route table: each module's page package (url, hash, level) and how it is shipped (inApp = built
 * in under assets/hybrid/preload).
 */
public class RouteModel {
    public int version;
    public long updateVersion;
    public Map<String, Module> modules = new HashMap<>();

    public static class Module {
        public String name;
        public int version;
        public Resources resources;
        public int inApp;
        public int openAfterDown;
        public int priority;
    }

    public static class Resources {
        public String url;
        public String hash;
        public int level;
    }
}

package com.dradenor.voice.v1.evaluate.news.config.cloud;

/**
 * Voice settings fetched from GlobalConfig.config_url.
 */
public class CloudConfig {
    public NativeEnable nativeEnable;

    public static class NativeEnable {
        public Platform android;
    }

    public static class Platform {
        /**
         * Lowest API level that may run the native evaluator.
         */
        public String apiLvl;
        /**
         * Least memory in MB that the native evaluator needs.
         */
        public int memory;
    }
}

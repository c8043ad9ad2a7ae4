package com.dradenor.nlog.config;

/**
 * Where the tracker finds its rules: a key and the URL patterns (with %s for the key) of the release
 * and the test rule files.
 */
public class TrackerConfiguration {
    private final String key;
    private final String configUrl;
    private final String testConfigUrl;
    private boolean useTestConfigUrl;

    public TrackerConfiguration(String key, String configUrl, String testConfigUrl) {
        this.key = key;
        this.configUrl = configUrl;
        this.testConfigUrl = testConfigUrl;
    }

    public TrackerConfiguration useTestConfigUrl(boolean useTestConfigUrl) {
        this.useTestConfigUrl = useTestConfigUrl;
        return this;
    }
}

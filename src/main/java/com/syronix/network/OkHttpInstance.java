/*
 * Caches OkHttp clients in one shared map keyed by the pair of timeouts, so callers asking for the
 * same pair get the same client object; the builder for each new client comes from
 * OkHttpClientFactory.
 */
package com.syronix.network;

import com.dradenor.net.OkHttpClientFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import zyb.okhttp3.OkHttpClient;

/**
 * One shared client per pair of connect and read timeouts (seconds), built by OkHttpClientFactory.
 */
public class OkHttpInstance {
    private static final OkHttpInstance INSTANCE = new OkHttpInstance();

    /**
     * Keys are strings such as "10:30", meaning a connect timeout of 10 s and a read timeout of 30
     * s; no entry is ever removed.
     */
    private final Map<String, OkHttpClient> clients = new HashMap<>();

    public static OkHttpInstance getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized, so two threads asking for a new pair at the same moment cannot both build and
     * store a client.
     */
    public synchronized OkHttpClient getOkHttpClient(int connectTimeoutSeconds, int readTimeoutSeconds) {
        String key = connectTimeoutSeconds + ":" + readTimeoutSeconds;
        OkHttpClient client = clients.get(key);
        if (client == null) {
            client = OkHttpClientFactory.getInstance().createClientBuilder()
                    .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
                    .build();
            clients.put(key, client);
        }
        return client;
    }
}

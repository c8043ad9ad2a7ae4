/*
 * A single shared factory whose createClientBuilder returns a new builder only after every
 * registered observer has configured it.
 */
package com.dradenor.net;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import zyb.okhttp3.OkHttpClient;

/**
 * Hands out client builders; every registered observer gets to set up each new builder (interceptors, listeners).
 */
public class OkHttpClientFactory {
    private static final OkHttpClientFactory INSTANCE = new OkHttpClientFactory();

    /**
     * Copy-on-write, so a registration during createClientBuilder neither throws nor changes the
     * loop in progress.
     */
    private final List<IObserver> observers = new CopyOnWriteArrayList<>();

    public interface IObserver {
        void onCreated(OkHttpClient.Builder builder);
    }

    public static OkHttpClientFactory getInstance() {
        return INSTANCE;
    }

    public void registerObserver(IObserver observer) {
        observers.add(observer);
    }

    public OkHttpClient.Builder createClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Observers run in registration order on the caller's thread; one registered twice runs
        // twice.
        for (IObserver observer : observers) {
            observer.onCreated(builder);
        }
        return builder;
    }
}

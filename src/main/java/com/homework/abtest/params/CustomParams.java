package com.homework.abtest.params;

/**
 * The app's identity sent with every AB request; the service buckets users by these.
 */
public interface CustomParams {
    String getAppId();

    String getCuid();

    String getUid();

    String getChannel();

    String getVersionName();
}

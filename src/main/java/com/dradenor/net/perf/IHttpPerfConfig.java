package com.dradenor.net.perf;

/**
 * Supplies the device ids HttpPerfManager puts in each request's headers.
 */
public interface IHttpPerfConfig {
    String getCuid();

    String getDid();

    String getAdid();
}

/*
 * Mutable holder that pairs a host and port with a retry counter.
 */
package zyb.okhttp3.cronet;

class HostEntry {
    public String host;
    public int port;
    public int retryCount;
}

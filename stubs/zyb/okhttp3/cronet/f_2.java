/*
 * Stand-in (zyb.okhttp3 fork, Cronet part): m(host) marks a host whose wss certificate expiry the Cronet engine
 * should accept on Android below 7. The hosts are kept; the Cronet stand-in never runs, so none is used.
 */
package zyb.okhttp3.cronet;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class f_2 {
    private static final Set<String> HOSTS = new CopyOnWriteArraySet<>();

    public static void m(String host) {
        if (host != null) {
            HOSTS.add(host);
        }
    }
}

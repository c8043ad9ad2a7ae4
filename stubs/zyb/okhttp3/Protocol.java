/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): the protocols, named as Square names them.
 */
package zyb.okhttp3;

import java.io.IOException;

public enum Protocol {
    HTTP_1_0, HTTP_1_1, SPDY_3, HTTP_2, H2_PRIOR_KNOWLEDGE, QUIC;

    public static Protocol get(String protocol) throws IOException {
        return valueOf(okhttp3.Protocol.get(protocol).name());
    }

    okhttp3.Protocol toSquare() {
        return okhttp3.Protocol.valueOf(name());
    }

    @Override
    public String toString() {
        return toSquare().toString();
    }
}

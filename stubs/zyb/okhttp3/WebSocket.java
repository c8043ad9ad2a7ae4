/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): the fork's web socket, with the three members it declares.
 */
package zyb.okhttp3;

import okio.ByteString;

public interface WebSocket {
    void cancel();

    boolean send(String text);

    boolean send(ByteString bytes);
}

/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): the OkHttp web socket, over Square's RealWebSocket.
 */
package zyb.okhttp3.internal.ws;

import okio.ByteString;

import zyb.okhttp3.Response;
import zyb.okhttp3.WebSocket;

public final class RealWebSocket implements WebSocket {
    private final okhttp3.internal.ws.RealWebSocket delegate;

    public RealWebSocket(okhttp3.internal.ws.RealWebSocket delegate) {
        this.delegate = delegate;
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public boolean send(String text) {
        return delegate.send(text);
    }

    @Override
    public boolean send(ByteString bytes) {
        return delegate.send(bytes);
    }

    /** Fails the socket as Square's does; a zyb response is not handed on (callers pass none). */
    public void failWebSocket(Exception e, Response response) {
        delegate.failWebSocket(e, null);
    }
}

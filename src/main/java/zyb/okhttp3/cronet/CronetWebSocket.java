/*
 * Adapts a Cronet WebSocket to the OkHttp WebSocket interface, forwarding cancel and both send
 * forms to it; a ByteString is sent as its byte array, and results come straight from the wrapped
 * socket.
 */
package zyb.okhttp3.cronet;

import com.dradenor.org.chromium.net.WebSocket;

import okio.ByteString;

import zyb.okhttp3.Request;

class CronetWebSocket implements zyb.okhttp3.WebSocket {
    private final WebSocket webSocket;

    public CronetWebSocket(Request request, WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    @Override
    public void cancel() {
        webSocket.cancel();
    }

    @Override
    public boolean send(String text) {
        return webSocket.send(text);
    }

    @Override
    public boolean send(ByteString bytes) {
        return webSocket.send(bytes.toByteArray());
    }
}

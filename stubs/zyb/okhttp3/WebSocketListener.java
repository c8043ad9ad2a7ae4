/*
 * Stand-in (zyb.okhttp3 over Square OkHttp 3.14.9): web socket events; adapt() hands Square's events on with one
 * zyb socket in place of Square's.
 */
package zyb.okhttp3;

import okio.ByteString;

import zyb.okhttp3.internal.ws.RealWebSocket;

public abstract class WebSocketListener {
    public void onOpen(WebSocket webSocket, Response response) {
    }

    public void onMessage(WebSocket webSocket, String text) {
    }

    public void onMessage(WebSocket webSocket, ByteString bytes) {
    }

    public void onClosing(WebSocket webSocket, int code, String reason) {
    }

    public void onClosed(WebSocket webSocket, int code, String reason) {
    }

    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
    }

    static final class Adapter extends okhttp3.WebSocketListener {
        private final WebSocketListener l;
        private RealWebSocket socket;

        Adapter(WebSocketListener listener) {
            l = listener;
        }

        /**
         * Synchronized and created only once, so OkHttpClient.newWebSocket and an event that
         * arrives first on OkHttp's own thread both get the same wrapper object.
         */
        synchronized RealWebSocket socket(okhttp3.WebSocket webSocket) {
            if (socket == null) {
                socket = new RealWebSocket((okhttp3.internal.ws.RealWebSocket) webSocket);
            }
            return socket;
        }

        private static Response wrap(okhttp3.Response response) {
            return response == null ? null : new Response(response);
        }

        @Override public void onOpen(okhttp3.WebSocket ws, okhttp3.Response response) { l.onOpen(socket(ws), wrap(response)); }
        @Override public void onMessage(okhttp3.WebSocket ws, String text) { l.onMessage(socket(ws), text); }
        @Override public void onMessage(okhttp3.WebSocket ws, ByteString bytes) { l.onMessage(socket(ws), bytes); }
        @Override public void onClosing(okhttp3.WebSocket ws, int code, String reason) { l.onClosing(socket(ws), code, reason); }
        @Override public void onClosed(okhttp3.WebSocket ws, int code, String reason) { l.onClosed(socket(ws), code, reason); }
        @Override public void onFailure(okhttp3.WebSocket ws, Throwable t, okhttp3.Response response) { l.onFailure(socket(ws), t, wrap(response)); }
    }
}

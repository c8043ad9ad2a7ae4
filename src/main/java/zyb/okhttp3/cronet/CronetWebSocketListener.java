/*
 * Relays Cronet WebSocket callbacks to an OkHttp WebSocketListener, logging each one. Callbacks
 * hand the listener the OkHttp wrapper set through setWebSocket rather than the Cronet socket, so
 * the wrapper must be set before events arrive. Responses pass through CronetResponseConverter.
 * With a null listener every callback does nothing.
 */
package zyb.okhttp3.cronet;

import com.dradenor.org.chromium.net.WebSocket;
import com.dradenor.org.chromium.net.WebSocketListener;
import com.dradenor.org.chromium.net.WebSocketResponse;

import okio.ByteString;

import zyb.okhttp3.Request;

class CronetWebSocketListener extends WebSocketListener {
    private final Request request;
    private final zyb.okhttp3.WebSocketListener listener;
    private zyb.okhttp3.WebSocket webSocket;
    /**
     * Handshake response cached by onOpen, so a later failure that arrives without its own
     * response can still report it.
     */
    private WebSocketResponse response;

    public CronetWebSocketListener(Request request, zyb.okhttp3.WebSocketListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void setWebSocket(zyb.okhttp3.WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        if (listener != null) {
            NetLog.logDebug("zybnetwork WebSocketListener onClosed code = %d, reason = %s", code, reason);
            listener.onClosed(this.webSocket, code, reason);
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        if (listener != null) {
            NetLog.logDebug("zybnetwork WebSocketListener onClosing code = %d, reason = %s", code, reason);
            listener.onClosing(this.webSocket, code, reason);
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, String errMsg, WebSocketResponse response) {
        if (listener != null) {
            NetLog.logDebug("zybnetwork WebSocketListener onFailure errMsg = %s", errMsg);
            // 参数 response 为空时，用 onOpen 里缓存的 response
            if (response == null) {
                response = this.response;
            }
            // The error text is wrapped in a plain Throwable because the listener expects a
            // Throwable, while Cronet supplies only a message.
            listener.onFailure(this.webSocket, new Throwable(errMsg), CronetResponseConverter.toOkHttpResponse(request, response));
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        if (listener != null) {
            NetLog.logDebug("zybnetwork WebSocketListener onMessage text = %s", text);
            listener.onMessage(this.webSocket, text);
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, WebSocketResponse response) {
        if (listener != null) {
            NetLog.logDebug("zybnetwork WebSocketListener onOpen request = %s", request);
            this.response = response;
            listener.onOpen(this.webSocket, CronetResponseConverter.toOkHttpResponse(request, response));
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, byte[] bytes) {
        if (listener != null) {
            // The debug log decodes the payload as text using the platform default charset; the
            // listener receives the raw bytes.
            NetLog.logDebug("zybnetwork WebSocketListener onMessage bytes = %s", new String(bytes));
            listener.onMessage(this.webSocket, ByteString.of(bytes));
        }
    }
}

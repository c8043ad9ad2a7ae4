/*
 * Stand-in for the Cronet fork's web socket events (the engine is never available here; see CronetEngine).
 */
package com.dradenor.org.chromium.net;

public abstract class WebSocketListener {
    public abstract void onOpen(WebSocket webSocket, WebSocketResponse response);

    public abstract void onMessage(WebSocket webSocket, String text);

    public abstract void onMessage(WebSocket webSocket, byte[] bytes);

    public abstract void onClosing(WebSocket webSocket, int code, String reason);

    public abstract void onClosed(WebSocket webSocket, int code, String reason);

    public abstract void onFailure(WebSocket webSocket, String errMsg, WebSocketResponse response);
}

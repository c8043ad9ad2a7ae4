/*
 * Stand-in for the Cronet fork's web socket (the engine is never available here; see CronetEngine).
 */
package com.dradenor.org.chromium.net;

public abstract class WebSocket {
    public abstract void cancel();

    public abstract boolean send(String text);

    public abstract boolean send(byte[] bytes);
}

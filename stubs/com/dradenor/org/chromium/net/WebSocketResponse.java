/*
 * Stand-in for the Cronet fork's web socket handshake answer (the engine is never available here).
 */
package com.dradenor.org.chromium.net;

import java.util.List;
import java.util.Map;

public abstract class WebSocketResponse {
    public abstract String getProtocol();

    public abstract List<Map.Entry<String, String>> getAllHeadersAsList();

    public abstract int getHttpStatusCode();

    public abstract String getHttpStatusText();
}

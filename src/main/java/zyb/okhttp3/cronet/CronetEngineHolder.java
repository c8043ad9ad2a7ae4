package zyb.okhttp3.cronet;

import com.dradenor.org.chromium.net.CronetEngine;

import zyb.okhttp3.OkHttpClient;
import zyb.okhttp3.Request;
import zyb.okhttp3.WebSocket;
import zyb.okhttp3.WebSocketListener;

/**
 * Builds the Cronet engine once, on first use, with the cache path from ErrorHandlerHolder. When the engine
 * can't be built it stays not ready and requests keep the OkHttp path.
 */
public class CronetEngineHolder {
    private static final CronetEngineHolder INSTANCE = new CronetEngineHolder();

    private boolean tried;
    private CronetEngine engine;

    public static CronetEngineHolder getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return getEngine() != null;
    }

    public synchronized CronetEngine getEngine() {
        if (!tried && ErrorHandlerHolder.getApplication() != null) {
            tried = true;
            try {
                engine = new CronetEngine.Builder(ErrorHandlerHolder.getApplication())
                        .setStoragePath(ErrorHandlerHolder.getCachePath())
                        .build();
            } catch (Throwable e) {
                NetLog.logWarnFormat("Cronet engine unavailable: %s", e);
            }
        }
        return engine;
    }

    /** Needs a ready engine; the Cronet socket's events reach the listener through CronetWebSocketListener. */
    public WebSocket newWebSocket(OkHttpClient client, Request request, WebSocketListener listener) {
        CronetWebSocketListener cronetListener = new CronetWebSocketListener(request, listener);
        CronetWebSocket webSocket = new CronetWebSocket(request,
                getEngine().newWebSocket(request.i().toString(), cronetListener));
        cronetListener.setWebSocket(webSocket);
        return webSocket;
    }
}

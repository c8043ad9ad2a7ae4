/*
 * Gates Cronet use behind two static flags, both off until set, and hands URL connections and
 * WebSockets to the shared engine from CronetEngineHolder. openConnection yields null when the
 * flag is off, when the engine is not ready, or when opening throws (the error is reported first).
 * newWebSocket does not check the flag.
 */
package zyb.okhttp3.cronet;

import java.net.URL;
import java.net.URLConnection;

import zyb.okhttp3.OkHttpClient;
import zyb.okhttp3.Request;
import zyb.okhttp3.WebSocket;
import zyb.okhttp3.WebSocketListener;

public class CronetBridge {
	private static boolean enabled = false;
	private static boolean traceEnabled = false;

	public static boolean isEnabled() {
		return enabled;
	}
	
	public static boolean isTraceEnabled() {
		return traceEnabled;
	}

	public static WebSocket newWebSocket(OkHttpClient client, Request request, WebSocketListener listener) {
		return CronetEngineHolder.getInstance().newWebSocket(client, request, listener);
	}

	public static URLConnection openConnection(URL url) {
		if (isEnabled() && CronetEngineHolder.getInstance().isReady()) {
			try {
				return CronetEngineHolder.getInstance().getEngine().openConnection(url);
			} catch (Throwable e) {
				ErrorReporter.report(e);
			}
		}
		return null;
	}

	public static void setEnabled(boolean enabled) {
		CronetBridge.enabled = enabled;
	}

	public static void setTraceEnabled(boolean traceEnabled) {
		CronetBridge.traceEnabled = traceEnabled;
	}

}

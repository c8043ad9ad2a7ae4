/*
 * Web view that answers page calls and pushes native events. Bridge calls arrive off the main
 * thread and are posted to mainHandler. runAction drops calls when banned, unnamed or unknown to
 * HybridActionManager, parses the params and hands the action a ReturnCallback bound to the page's
 * callback name. Per-view state consists of the ban switch and a name-to-action map of hereditary
 * actions.
 */
package com.baidu.homework.common.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.baidu.homework.activity.web.actions.WebAction;
import com.syronix.action.HybridActionManager;
import com.syronix.common.web.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Web view with the JS bridge: a page calls NativeBridge.callAction(name, paramsJson, callbackName),
 * the named WebAction runs on the main thread and its answer is passed to window[callbackName].
 * Native events reach the page through window.onNativeEvent(jsonString).
 */
public class HybridWebView extends WebView {
    /**
     * The JS global name pages use to reach Bridge.
     */
    static final String BRIDGE_NAME = "NativeBridge";
    /**
     * The window function native events are sent to.
     */
    static final String EVENT_FUNCTION = "onNativeEvent";

    public boolean hasHttpLoadError;
    private final HashMap<String, WebAction> hereditaryActions = new HashMap<>();
    /**
     * Moves bridge calls from the WebView's JavaScript thread to the UI thread, in the order they
     * arrive.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * While true, runAction drops every call and no callback is answered.
     */
    private boolean banAllHybridAction;

    public HybridWebView(Context context) {
        super(context);
        // Each constructor registers a new Bridge under the same name, so the page sees
        // NativeBridge however the view was created.
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public HybridWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /** An action answered by this web view alone, before the shared ones. */
    public void registerHereditrayAction(String name, WebAction action) {
        // Registering a name again replaces the earlier action.
        hereditaryActions.put(name, action);
    }

    public WebAction getHereditaryAction(String name) {
        return hereditaryActions.get(name);
    }

    public void setBanAllHybridActionSwitch(boolean ban) {
        banAllHybridAction = ban;
    }

    /** Sends {"action_type": event, "data": data} to the page. */
    public void callNativeCallback(String event, String data) {
        try {
            JSONObject params = new JSONObject();
            params.put("action_type", event);
            // data is stored as a JSON string, not an object; data {"a":1} reaches the page as the
            // string "{\"a\":1}" inside the event.
            params.put("data", data);
            callNativeCallback(params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Sends a JSON string to the page's event function. */
    public void callNativeCallback(String json) {
        // Example: json {"x":1} becomes window.onNativeEvent&&window.onNativeEvent("{\"x\":1}");
        // the quoted literal gives the page a string to parse, and the && guard skips pages
        // without the function.
        evaluateJavascript("window." + EVENT_FUNCTION + "&&window." + EVENT_FUNCTION + "(" + JSONObject.quote(json) + ")");
    }

    void runAction(String name, String params, String callbackName) {
        // A banned view or an empty name returns silently, and the page's callback never fires.
        if (banAllHybridAction || TextUtils.isEmpty(name)) {
            return;
        }
        WebAction action = HybridActionManager.getInstance().getWebAction(this, name);
        // No action for the name also ends the call silently.
        if (action == null) {
            return;
        }
        try {
            // Empty params become an empty object; malformed params throw JSONException, which is
            // logged, and the action never runs.
            JSONObject data = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
            // getActivity may return null, so an action gets null when the view is not inside an
            // Activity.
            action.onAction(getActivity(), data, new ReturnCallback(this, callbackName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers; for example a theme wrapper around an activity yields
        // that activity, while an application context ends the loop and yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private class Bridge {
        @JavascriptInterface
        public void callAction(final String name, final String params, final String callbackName) {
            // Posted so runAction and the action itself run on the UI thread, not on the thread
            // that called into JavaScript.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    runAction(name, params, callbackName);
                }
            });
        }
    }

    /**
     * Answers one call of the page; without a web view or callback name the answer is dropped.
     */
    public static class ReturnCallback {
        private final HybridWebView webView;
        private final String callbackName;

        public ReturnCallback(HybridWebView webView, String callbackName) {
            this.webView = webView;
            this.callbackName = callbackName;
        }

        public void call(JSONObject result) {
            // A null result sends {}; a JSONObject is inserted as a JS object literal, not a
            // string.
            send(result == null ? "{}" : result.toString());
        }

        public void call(String result) {
            // Strings go as quoted literals, with null becoming ""; call("ok") gives
            // window.cb&&window.cb("ok") for callback name cb.
            send(JSONObject.quote(result == null ? "" : result));
        }

        private void send(String jsValue) {
            // With no web view or an empty callback name the answer is dropped, and the caller is
            // not told.
            if (webView != null && !TextUtils.isEmpty(callbackName)) {
                webView.evaluateJavascript("window." + callbackName + "&&window." + callbackName + "(" + jsValue + ")");
            }
        }
    }
}

/*
 * Passes a core_cocos request from the web page to native code through
 * CocosBridge.callNativeWithFeCallback, handing over both the JSON parameters and the page's
 * callback. Before that it stores the callback in FeCallActions under a newly incremented actionID
 * and writes that id into the parameters. The id sent out and the map key are therefore the same.
 */
package com.syronix.xiaolushizi.hybrid;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.xiaolushizi.CocosBridge;
import com.dradenor.annotation.FeAction;

import org.json.JSONException;
import org.json.JSONObject;

@FeAction(name = "core_cocos")
public class CoreCocosAction extends WebAction {

    private HybridWebView.ReturnCallback returnCallback = null;

    @Override
    public void onAction(final Activity activity, final JSONObject jsonParams, HybridWebView.ReturnCallback callback) throws JSONException {
        FeCallActions.actionID = FeCallActions.actionID + 1;
        FeCallActions.actions.put(FeCallActions.actionID, callback);
        jsonParams.put("actionID", FeCallActions.actionID);
        // Stored on the action instance as well as in the shared map.
        this.returnCallback = callback;
        CocosBridge.callNativeWithFeCallback(jsonParams.toString(), callback);
    }
}

/*
 * Holds the shared registry that links web-page callbacks to the numeric ids sent with requests,
 * and delivers a reply to the callback stored under a given id. The action classes increment
 * actionID and store their callback under it. CallReturnCallback removes the entry before calling
 * it, so each stored callback runs at most once, and an unknown id is ignored.
 */
package com.syronix.xiaolushizi.hybrid;

import com.baidu.homework.common.ui.widget.HybridWebView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * This class define FE callable android action methods
 */
public class FeCallActions {
    public static Integer actionID = 0;
    public static HashMap<Object, HybridWebView.ReturnCallback> actions = new HashMap<Object, HybridWebView.ReturnCallback>();


    public static void CallReturnCallback(Integer actionID, String retStr) {
        HybridWebView.ReturnCallback callback = FeCallActions.actions.get(actionID);
        if (callback == null) {
            return;
        }

        FeCallActions.actions.remove(actionID);
        if (callback != null) {
            JSONObject retJson;
            try {
                // A string holding a JSON object is passed on as parsed; null becomes
                // {"result":""}; text that is not a JSON object, such as ok, becomes
                // {"result":"ok"}.
                if (retStr != null) {
                    retJson = new JSONObject(retStr);
                } else {
                    retJson = new JSONObject(new HashMap<String, String>(){{put("result","");}});
                }
            } catch (Exception e) {
                retJson = new JSONObject(new HashMap<String, String>(){{put("result",retStr);}});
            }
            callback.call(retJson);
        }
    }
}

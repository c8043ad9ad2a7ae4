/*
 * Answers the page's common request at once with app and device details: CUID, channel, package
 * version code and name, a fixed app id, an empty token and the value from TicketProvider. The
 * callback is stored under a new actionID like in the other actions. It is then called with the
 * built object and removed from FeCallActions.actions, so nothing stays waiting for a later reply.
 */
package com.syronix.xiaolushizi.hybrid;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.dprotect.TicketProvider;
import com.syronix.xiaolushizi.CommonData;
import com.syronix.xiaolushizi.DeviceSdk;
import com.dradenor.annotation.FeAction;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@FeAction(name = "common")
public class GTCommonAction extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject jsonParams, HybridWebView.ReturnCallback callback) throws JSONException {
        FeCallActions.actionID = FeCallActions.actionID + 1;
        FeCallActions.actions.put(FeCallActions.actionID, callback);
        JSONObject obj = new JSONObject(new HashMap<String, Object>() {{
            put("cuid", CommonData.getCUID());
            put("channel", CommonData.getChannel());
            put("token", "");
            put("vc", DeviceSdk.mSelf.getPackageVersionCode());
            put("vcname", DeviceSdk.mSelf.getPackageVersionName());
            put("appid", "shizi");
            put("dp-ticket", TicketProvider.getTicket());
        }});
        callback.call(obj);
        FeCallActions.actions.remove(FeCallActions.actionID);
    }
}

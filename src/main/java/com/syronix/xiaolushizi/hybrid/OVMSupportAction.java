/*
 * Handles the "paysupportcommon" web action. It replies through the callback with
 * {"action":"paySupportCommon","data":{...}}, where data holds three vendor flags chosen from the
 * build channel and the device manufacturer.
 */
package com.syronix.xiaolushizi.hybrid;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.xiaolushizi.CommonData;
import com.dradenor.annotation.FeAction;

import org.json.JSONException;
import org.json.JSONObject;

@FeAction(name = "paysupportcommon")
public class OVMSupportAction extends WebAction {
    @Override public void onAction(
            Activity activity, JSONObject input, HybridWebView.ReturnCallback callback)
            throws JSONException {
        // Without an activity or a callback there is nowhere to reply, so the method returns and
        // sends nothing.
        if (activity == null || callback == null) {
            return;
        }
        // 拼一份返回数据
        JSONObject retObj = new JSONObject();
        retObj.put("action", "paySupportCommon");
        JSONObject data = new JSONObject();
        // The first and third flags test the channel plus the lowercased manufacturer, and the
        // second tests the channel alone. Every branch writes false, so the reply always carries
        // three false flags.
        if (CommonData.getChannel().equals("xiaomi") && (Build.MANUFACTURER.toLowerCase().equals("xiaomi"))) {
            data.put("xiaomi", false);
        } else {
            data.put("xiaomi", false);
        }
        if (CommonData.getChannel().equals("vivo")) {
            data.put("vivo", false);
        } else {
            data.put("vivo", false);
        }
        if (CommonData.getChannel().equals("oppo") && (Build.MANUFACTURER.toLowerCase().equals("oppo"))) {
            data.put("oppo", false);
        } else {
            data.put("oppo", false);
        }
        retObj.put("data", data);
        Log.i("OVMSupportAction:", retObj.toString());
        callback.call(retObj);
    }
}

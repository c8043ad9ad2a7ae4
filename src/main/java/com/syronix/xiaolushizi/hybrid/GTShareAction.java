/*
 * Shares content from the web page through IWechatSdk, either a Base64 image or a link with a
 * title and description, and picks the send target from share_type. The callback is stored in
 * FeCallActions under a new actionID but is not called here.
 */
package com.syronix.xiaolushizi.hybrid;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.xiaolushizi.IWechatSdk;
import com.dradenor.annotation.FeAction;

import org.json.JSONException;
import org.json.JSONObject;

@FeAction(name = "bbsz_share")
public class GTShareAction extends WebAction {
    @Override
    public void onAction(final Activity activity, JSONObject jsonParams, HybridWebView.ReturnCallback callback) throws JSONException {
        FeCallActions.actionID  = FeCallActions.actionID + 1;
        FeCallActions.actions.put(FeCallActions.actionID, callback);
        // getString and getInt throw JSONException when a key is missing, so share_title,
        // share_content, share_type and actionShareType are required even for an image share.
        String share_title = jsonParams.getString("share_title");
        String share_content = jsonParams.getString("share_content");
        int share_type = jsonParams.getInt("share_type");
        // share_type 3 gives sendType 1; 2 and every other value leave it at 0.
        int sendType = 0;
        if (share_type == 2) {
            sendType = 0;
        } else if (share_type == 3) {
            sendType = 1;
        }
        String actionShareType = jsonParams.getString("actionShareType");
        // Any actionShareType other than image or url shares nothing.
        if(actionShareType.equals("image")){
            String share_image = jsonParams.getString("share_image");
            IWechatSdk.ShareBase64Img2(share_image,sendType,1334,750);
        }else if (actionShareType.equals("url")){
            String share_url = jsonParams.getString("share_url");
            IWechatSdk.ShareURL(share_url, share_title, share_content, sendType);

        }
    }
}

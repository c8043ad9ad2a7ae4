/*
 * Turns a page's share request into a CommonShareBean and passes it to the share implementation
 * that HybridManager's provider supplies. The share result comes back through an IShareCallback
 * and goes to the page as JSON. The page gets no reply when there is no share implementation, when
 * it passed no callback, or when building the JSON fails.
 */
package com.syronix.action.core;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.export.HybridManager;
import com.syronix.export.IShare;
import com.syronix.export.IShareCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Page share: hands the share description to the app's IShare; the page gets
 * {"result": 1|0, "shareType": channel}.
 */
public class CoreShareWebAction extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject params, final HybridWebView.ReturnCallback callback) {
        IShare share = HybridManager.getInstance().getHybridProvider().getShareImpl();
        // With no share implementation the action ends here without calling back, so the page
        // waits for an answer that never comes.
        if (share == null) {
            return;
        }
        CommonShareBean bean = new CommonShareBean();
        // optString yields "" for a missing key, so every string field of the bean is non-null
        // even when the page omits it.
        bean.shareImg = params.optString("shareImg");
        bean.shareUrl = params.optString("shareUrl");
        bean.imgBase64 = params.optString("imgBase64");
        bean.shareTitle = params.optString("shareTitle");
        bean.shareContent = params.optString("shareContent");
        bean.shareTextWeibo = params.optString("shareTextWeibo");
        bean.shareOrigin = params.optString("shareOrigin");
        bean.miniProgramPath = params.optString("miniProgramPath");
        bean.miniProgramId = params.optString("miniProgramId");
        bean.shareStyle = params.optInt("shareStyle");
        bean.shotScreen = params.optInt("shotScreen");
        // directChannel is the only field with an explicit default: a missing key gives -1, while
        // the other ints fall back to 0.
        bean.directChannel = params.optInt("directChannel", -1);
        JSONArray types = params.optJSONArray("typeArr");
        // typeArr stays null when the page sends no "typeArr" array; entries that are not numbers
        // become 0 through optInt.
        if (types != null) {
            bean.typeArr = new ArrayList<>();
            for (int i = 0; i < types.length(); i++) {
                bean.typeArr.add(types.optInt(i));
            }
        }
        share.commonShare(activity, bean, new IShareCallback() {
            @Override
            public void shareCallback(boolean success, int shareType) {
                // A page may call without a callback; the share still runs, and only the reply is
                // skipped.
                if (callback == null) {
                    return;
                }
                try {
                    // For example, success true with shareType 2 gives {"result":1,"shareType":2}.
                    callback.call(new JSONObject().put("result", success ? 1 : 0).put("shareType", shareType));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static class CommonShareBean {
        public String shareImg;
        public String shareUrl;
        public String imgBase64;
        public String shareTitle;
        public String shareContent;
        public String shareTextWeibo;
        public String shareOrigin;
        public String miniProgramPath;
        public String miniProgramId;
        public int shareStyle;
        public int shotScreen;
        public int directChannel;
        public List<Integer> typeArr;
    }
}

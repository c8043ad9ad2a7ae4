/*
 * Opens the share dialog for a hybrid page and reports the result back to the page's script
 * callback. Empty arguments are first filled with defaults. The icon is then resolved as a raw
 * resource name or an http image address, and a share builder is assembled and handed to the share
 * facade. A listener from ShareResultHelper turns the chosen channel and outcome into JSON for the
 * callback.
 */
package com.brivolix.bangbangshizi.hybrid;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.TextUtil;
import com.baidu.homework.share.ShareUtils;
import com.syronix.page.provider.BaseProvider;
import com.syronix.page.provider.IShareProvider;
import com.brivolix.bangbangshizi.hybrid.share2.ShareFacade;
import com.brivolix.bangbangshizi.hybrid.share2.ShareResultHelper;

import java.util.List;

public class ShareProvider extends BaseProvider implements IShareProvider {
    @Override
    public void share(Activity activity, String shareTitle, String content,
                      String iconUrl, String sinaWeiboContent, String url, String origin,
                      List<Integer> list, final HybridWebView.ReturnCallback returnCallback) {
        try {
            // The callback is optional; when it is null, the share still runs and the result is
            // dropped.
            ShareResultHelper shareResultHelper = new ShareResultHelper(new ShareResultHelper.ShareResultCallback() {
                @Override
                public void shareResultCallback(boolean success, int channel) {
                    if (returnCallback != null) {
                        returnCallback.call(ShareResultHelper.convertShareResultToJSON(success, channel));
                    }
                }
            }) {
                // This override only forwards to the helper, so channel clicks behave exactly as
                // in ShareResultHelper.
                @Override
                public void onShareChannelClick(ShareUtils.ShareChannel shareChannel) {
                    super.onShareChannelClick(shareChannel);
                }
            };

            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = activity.getString(R.string.app_name);
            }
            // A fixed download page is used when the page gives no link.
            if (TextUtils.isEmpty(url)) {
                url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.syronix.bangbangshizi&g_f=991653";
            }
            // Runs after the url default, so the Weibo text always ends with a non-empty link.
            if (TextUtils.isEmpty(sinaWeiboContent)) {
                sinaWeiboContent = shareTitle + url;
            }
            if (TextUtils.isEmpty(origin)) {
                origin = "";
            }

            // getIdentifier returns 0 when no raw resource has this name, so an http icon address
            // yields 0 here and is used as imageUrl instead.
            int rawId = activity.getResources().getIdentifier(iconUrl, "raw", activity.getPackageName());

            String imageUrl = "";
            // The http prefix check also accepts https addresses; any other value leaves imageUrl
            // empty.
            if (!TextUtil.isEmpty(iconUrl) && iconUrl.startsWith("http")) {
                imageUrl = iconUrl;
            }

            ShareUtils.ShareBuilder builder = new ShareUtils.ShareBuilder()
                    .setActivity(activity)
                    .setDialogTitle("请选择分享方式")
                    .setTitle(shareTitle)
                    .setContent(content);
            // Returns the url unchanged; the result is passed to the builder below.
            url = prepareShareUrl(activity, url);
            ShareFacade.
                    showShareDialog(
                            builder.setUrl(url)
                                    .setImageUrl(imageUrl)
                                    .setWeiboContent(sinaWeiboContent)
                                    .setOrigin(origin)
                                    .setRawId(rawId)
                                    .setShareType(ShareUtils.ShareType.SHARE_NG)
                                    .listen(shareResultHelper.listener)
                                    .typeList(list));
        } catch (Exception e) {
            // Any failure while building or showing the dialog is only printed, and the callback
            // is never called in that case.
            e.printStackTrace();
        }
    }

    private String prepareShareUrl(Activity activity, String url) {
return  url;
    }
}

/*
 * Implements IShare by turning a front-end share bean into a ShareUtils.ShareBuilder. It maps
 * shareStyle and shotScreen to a style code and ShareType, and prepares an optional image file
 * from a local URI or from base64 data. It then shows the share panel when no channel is given, or
 * shares straight to the chosen channel. Results reach the optional callback through
 * ShareResultHelper. An exception during preparation is caught and printed, and this method then
 * passes no result to the callback.
 */
package com.brivolix.bangbangshizi.hybrid.share;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baidu.homework.base.InitApplication;
import com.baidu.homework.share.ShareUtils;
import com.syronix.action.core.CoreShareWebAction;
import com.syronix.export.IShare;
import com.syronix.export.IShareCallback;
import com.brivolix.bangbangshizi.hybrid.Base64FileWriter;
import com.brivolix.bangbangshizi.hybrid.FilePathResolver;
import com.brivolix.bangbangshizi.hybrid.share2.ShareFacade;
import com.brivolix.bangbangshizi.hybrid.share2.ShareResultHelper;

import java.io.File;

/**
 * 分享能力接入
 */
public class HybridShareImpl implements IShare {

    @Override
    public void commonShare(Activity activity, CoreShareWebAction.CommonShareBean bean, @Nullable IShareCallback shareCallback) {
        //分享工具框接入
        if (activity == null || bean == null) {
            return;
        }

        try {
            //获取分享图片id
            int imageId = activity.getResources().getIdentifier(bean.shareImg, "raw", activity.getPackageName());
            //构造结果回调
            ShareResultHelper.ShareResultCallback callback = new ShareResultHelper.ShareResultCallback() {
                @Override
                public void shareResultCallback(boolean result, int errCode) {
                    if (shareCallback != null) {
                        shareCallback.shareCallback(result, errCode);
                    }
                }
            };
            ShareResultHelper helper = new ShareResultHelper(callback);

            //构建分享工具需要的参数
            String qr = bean.shareUrl;
            ShareUtils.ShareType type;
            int shareQrCode = bean.shareStyle;
            // Style 1 with shotScreen 1 stays 1 (screenshot share); style 1 without it becomes 2
            // (URL-to-image); other values pass through unchanged.
            if (shareQrCode == 1 && bean.shotScreen == 1) {
                shareQrCode = 1;
            } else if (shareQrCode == 1) {
                shareQrCode = 2;
            }
            File shareImage = null;
            // Code 0 and unmapped codes such as 3 fall to SHARE_NG, and code 4 selects a
            // mini-program share.
            if (shareQrCode == 0) { //非截图分享
                type = ShareUtils.ShareType.SHARE_NG;
            } else if (shareQrCode == 1) {
                type = ShareUtils.ShareType.SHARE;
            } else if (shareQrCode == 2) {
                type = ShareUtils.ShareType.SHARE_URL2IMG;
                //本地文件地址或base64图片
                String shareUrl = bean.shareUrl;
                // A file: or content: URL is resolved to a local path. Otherwise, base64 data, if
                // present, is written to a temporary file. With neither, shareImage stays null.
                if (!TextUtils.isEmpty(shareUrl) && (shareUrl.startsWith("file") || shareUrl.startsWith("content"))) {
                    String localFilePath = FilePathResolver.getPath(activity, Uri.parse(shareUrl));
                    if (!TextUtils.isEmpty(localFilePath)) {
                        shareImage = new File(localFilePath);
                    }
                } else if (!TextUtils.isEmpty(bean.imgBase64)) {
                    shareImage = Base64FileWriter.writeBase64ToTempFile(bean.imgBase64);
                }
            } else if (shareQrCode == 4) {//小程序分享
                type = ShareUtils.ShareType.SHARE_MINIPROGRAM;
                if (!TextUtils.isEmpty(bean.imgBase64)) {
                    shareImage = Base64FileWriter.writeBase64ToTempFile(bean.imgBase64);
                }
            } else {//默认非截图分享
                type = ShareUtils.ShareType.SHARE_NG;
            }
            //未指定分享平台 弹出分享面板
            if (bean.directChannel == -1) {
                ShareFacade.showShareDialog(new ShareUtils.ShareBuilder().setActivity(activity)
                        .setTitle(bean.shareTitle)
                        .setContent(bean.shareContent)
                        .setUrl(qr)
                        .setWeiboContent(bean.shareTitle + "\n" + bean.shareTextWeibo)
                        .setOrigin(bean.shareOrigin)
                        .setImageUrl(bean.shareImg)
                        .setRawId(imageId)
                        .setIconFile(shareImage)
                        .setShareType(type)
                        .listen(helper.listener).shareStyle(shareQrCode).typeList(bean.typeArr));
            } else {
                //指定了分享平台 直接分享
                int miniprogramType = 0;
                // Builds where isQaOrDebug is true use mini-program type 2; all others use 0.
                if (InitApplication.isQaOrDebug()) {
                    miniprogramType = 2;
                }

                ShareFacade.directShare(new ShareUtils.ShareBuilder().setActivity(activity).setTitle(bean.shareTitle).setContent(bean.shareContent)
                        .setUrl(qr).setWeiboContent(bean.shareTitle + "\n" + bean.shareTextWeibo).setOrigin(bean.shareOrigin)
                        .setImageUrl(bean.shareImg)
                        .setMiniprogramType(miniprogramType).setMiniPath(bean.miniProgramPath).setMiniName(bean.miniProgramId)
                        .setRawId(imageId)
                        .setIconFile(shareImage)
                        .setShareType(type)
                        .listen(helper.listener).shareStyle(shareQrCode).typeList(bean.typeArr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

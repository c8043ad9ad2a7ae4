/*
 * Builds WeChat share requests for music, images, files, mini-program cards and web pages through
 * the WeChat open SDK, and reports the outcome to an optional OnShareStatusListener. Each public
 * send method first calls onWxCheckApi. That method creates the API, checks that the app is
 * installed and supports the target scene, registers the app key and installs mListener in
 * WXAPIEntryActivity; a null result ends the share. The caller then fills a WXMediaMessage,
 * compressing thumbnails through setThumbImage and turning files into paths or FileProvider URIs
 * through getFileUri, and hands it to sendReq, which picks the scene and sends it. WeChat's reply
 * comes back through mListener into onWxShareResp, which maps SDK error codes onto the listener's
 * codes.
 */
package com.baidu.homework.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.baidu.homework.common.statistics.StatisticsBase;
import com.baidu.homework.common.utils.BitmapUtil;
import com.baidu.homework.share.callback.WXAPIEntryActivity;
import com.baidu.homework.share.utils.ShareToast;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WxShareUtil {
    private static final String TAG = "WxShareUtil";
    /**
     * Width and height bound, in pixels, for the default thumbnails used by the music, image and
     * web-page shares.
     */
    private static final int THUMB_SIZE = 150;
    private static final String MSG_ERROR = "分享失败了~";
    /**
     * Lowest getWXAppSupportAPI value at which notSupport lets a TIMELINE share through; below it
     * the timeline-unsupported toast is shown.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * Lowest getWXAppSupportAPI value at which getFileUri hands WeChat a FileProvider content URI
     * instead of a raw file path, together with the API 24 check.
     */
    private static final int FILE_PROVIDER_SUPPORTED_VERSION = 654314752;
    /**
     * Optional: every notification site checks it for null, so shares still run when no listener
     * is set.
     */
    private OnShareStatusListener onShareStatusListener;

    /**
     * Installed into WXAPIEntryActivity by each successful onWxCheckApi call; it forwards WeChat's
     * result to onWxShareResp and passes an empty code string.
     */
    private final WXAPIEntryActivity.OnWXEntryListener mListener = new WXAPIEntryActivity.OnWXEntryListener() {
        @Override
        public void onSuccess() {
            onWxShareResp(BaseResp.ErrCode.ERR_OK, "");
        }

        @Override
        public void onFail(int errCode) {
            onWxShareResp(errCode, "");
        }
    };

    /**
     * @param url   原始地址
     * @param key   传递参数的key
     * @param value 参数值
     * @return url+参数(key=value)
     */
    public static String addParam(String url, String key, String value) {
        // Nothing is appended unless both key and value are non-empty. The separator depends on
        // whether a '?' is already present: "page" with sharePath=4 becomes "page?sharePath=4",
        // while "page?x=1" becomes "page?x=1&sharePath=4".
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (!TextUtils.isEmpty(url) && url.contains("?")) {
                url = url + "&" + key + "=" + value;
            } else {
                url = url + "?" + key + "=" + value;
            }
        }
        return url;
    }

    private String buildTransaction(final String type) {
        // The transaction id is the type followed by the current milliseconds, for example "audio"
        // plus the timestamp; a null type gives the timestamp alone. Two sends of the same type in
        // the same millisecond get equal ids.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * @param activity  进行分享的页面
     * @param shareType 微信分享的方式,见ShareType
     * @param title     发送给好友时分享的标题
     * @param summary   发送给朋友时分享的具体信息
     * @param bitmap    需要分享的图片文件
     * @param musicUrl  音频文件的地址
     */
    public void sendAudioToWx(Activity activity, ShareType shareType, String title, final String summary, File bitmap, String musicUrl, String defaultMusicUrl) {
        IWXAPI api = onWxCheckApi(activity, shareType);
        if (api == null) {
            return;
        }

        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        music.musicDataUrl = defaultMusicUrl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;

        // On TIMELINE the summary also becomes the title, while the description is the summary in
        // both scenes.
        msg.title = shareType == ShareType.TIMELINE ? summary : title;
        msg.description = summary;

        // Null when the file is missing or cannot be decoded, so the message is then sent without
        // a thumbnail.
        byte[] thumbData = setThumbImage(bitmap);
        msg.thumbData = thumbData;
        sendReq(activity, api, msg, shareType, "audio");

    }

    private byte[] setThumbImage(final File file) {
        return setThumbImage(file, THUMB_SIZE, THUMB_SIZE);
    }

    private byte[] setThumbImage(final File file, final int thumbWidth, final int thumbHeight) {
        return setThumbImage(file, thumbWidth, thumbHeight, 80);
    }

    /**
     * Decodes the file scaled to the given bounds, compresses it at the given quality and recycles
     * the bitmap, since only the bytes are kept. A null file, a missing file or a failed decode
     * yields null. The shorter overloads default to 150x150 and quality 80.
     */
    private byte[] setThumbImage(final File file, final int thumbWidth, final int thumbHeight, final int quality) {
        if (file != null && file.exists()) {
            Bitmap picture = BitmapUtil.getThumbnailBitmapFromFile(file, thumbWidth, thumbHeight);
            if (picture != null) {
                byte[] thumbData = BitmapUtil.bitmap2Bytes(picture, quality);
                picture.recycle();
                return thumbData;
            }
        }
        return null;
    }

    /**
     * @param activity  进行分享的页面
     * @param imageFile 需要分享的大图文件
     * @param shareType 微信分享方式:朋友圈或者好友,见ShareType
     */
    public void sendBigImgToWx(Activity activity, ShareType shareType, File imageFile) {
        IWXAPI api = onWxCheckApi(activity, shareType);
        if (api == null) {
            return;
        }
        try {
            WXImageObject imgObj = new WXImageObject();
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // 用于预览原图的大图
            byte[] bigImg = setThumbImage(imageFile, 1280, 1280, 90);
            imgObj.imageData = bigImg;
            // 用于列表中预览的图
            byte[] thumbBmp = setThumbImage(imageFile);
            msg.thumbData = thumbBmp;
            // Besides the encoded bytes, the SDK object also gets a path or content URI to the
            // same file.
            imgObj.imagePath = getFileUri(activity, api, imageFile);
            sendReq(activity, api, msg, shareType, "image");
        } catch (Exception e) {
            // Any exception while encoding or building the URI shows the failure toast and logs a
            // SHARE_ERROR event, but does not notify the listener.
            onNormalError(activity, shareType);
        }

    }

    /**
     * Returns null for a null or missing file. On Android 7 (API 24) and later, with a WeChat
     * build at least FILE_PROVIDER_SUPPORTED_VERSION, it builds a content URI from the
     * "<package>.fileprovider" authority and grants the WeChat package read access. Otherwise it
     * returns the plain file path. FileProvider throws for files outside its configured paths, and
     * the callers catch that.
     */
    public static String getFileUri(Context context, IWXAPI api, File file) {
        if (file != null && file.exists()) {
            if (checkAndroidNotBelowN() && checkVersionValid(api)) {
                Uri uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider",
                    file);
                // A FileProvider URI cannot be read by another app unless read permission is
                // granted to it, so WeChat is given that grant here.
                context.grantUriPermission("com.tencent.mm",
                    uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return uri.toString();
            } else {
                return file.getPath();
            }
        }
        return null;
    }

    public static boolean checkAndroidNotBelowN() {
        return Build.VERSION.SDK_INT >= 24;
    }

    public static boolean checkVersionValid(IWXAPI api) {
        return api.getWXAppSupportAPI() >= FILE_PROVIDER_SUPPORTED_VERSION;
    }

    /**
     * @param file      需要分享的文件
     * @param shareType 微信分享方式:朋友圈或者好友,见ShareType
     */
    public void sendFileToWx(Activity activity, ShareType shareType, File file) {

        IWXAPI api = onWxCheckApi(activity, shareType);
        if (api == null) {
            return;
        }
        // The file check runs before the try block, so a null or oversized file only shows a toast
        // and returns, without the SHARE_ERROR log.
        if (!validFileSize(file)) {
            return;
        }

        WXFileObject fileObject = new WXFileObject();
        try {
            fileObject.filePath = getFileUri(activity, api, file);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = fileObject;
            msg.title = file.getName();
            sendReq(activity, api, msg, shareType, "file");
        } catch (Exception e) {
            onNormalError(activity, shareType);
        }
    }

    private boolean validFileSize(File file) {
        if (file == null) {
            ShareToast.showMsg("分享文件不存在");
            return false;
        } else {
            // The limit is 10 * 1024 * 1024 = 10,485,760 bytes, and a file of exactly that size
            // passes. File.length() returns 0 for a file that does not exist, so such a file
            // passes this check and getFileUri then yields a null path.
            if (file.length() > 1024 * 1024 * 10) {
                ShareToast.showMsg("文件超过10M，暂不支持");
                return false;
            }
        }
        return true;
    }

    private IWXAPI onWxCheckApi(final Context context, final ShareType shareType) {
        // The steps run in a fixed order: install and scene check, then registerApp, and only
        // after both succeed is mListener installed. A failed check toasts and reports
        // ERROR_WX_NO_INSTALL, also when only the timeline version is too old. A failed
        // registration goes to onRegisterError.
        IWXAPI api = WXAPIFactory.createWXAPI(context, ShareConfig.get().getWechatKey());
        if (notSupport(api, shareType, context)) {
            onNoInstallError();
            return null;
        }

        boolean registered = api.registerApp(ShareConfig.get().getWechatKey());
        if (!registered) {
            onRegisterError(shareType);
            return null;
        }
        WXAPIEntryActivity.setWXShareUtil(mListener);
        return api;
    }

    private boolean notSupport(IWXAPI api, final ShareType shareType, final Context context) {
        if (!api.isWXAppInstalled()) {
            ShareToast.showMsg(context,
                R.string.common_weixin_not_installed);
            return true;
        }
        // Only TIMELINE shares are held to a minimum version; any installed version passes for
        // SESSION.
        if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION
            && shareType == ShareType.TIMELINE) {
            ShareToast.showMsg(context,
                R.string.common_timeline_unsupport);
            return true;
        }
        return false;
    }

    private void onNoInstallError() {
        if (onShareStatusListener != null) {
            onShareStatusListener.onFail(OnShareStatusListener.ERROR_WX_NO_INSTALL);
        }
    }

    /**
     * @param activity  进行分享的页面
     * @param img       需要分享的图片文件
     * @param shareType 微信分享方式:朋友圈或者好友,见ShareType
     */
    public void sendImgToWx(Activity activity, ShareType shareType, File img) {
        IWXAPI api = onWxCheckApi(activity, shareType);
        if (api == null) {
            return;
        }
        WXImageObject imgObj = new WXImageObject();
        try {
            // Unlike sendFileToWx there is no size check here. A null image gives a null path and
            // a null thumbnail.
            imgObj.imagePath = getFileUri(activity, api, img);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.thumbData = setThumbImage(img);
            sendReq(activity, api, msg, shareType, "image");
        } catch (Exception e) {
            onNormalError(activity, shareType);
        }
    }
    /**
     * Shows the failure toast and logs a SHARE_ERROR event labelled "WEIXIN" for SESSION and
     * "TIMELINE" for anything else. The status listener is not called.
     */
    private void onNormalError(final Context context, final ShareType shareType) {
        ShareToast.showMsg(context, R.string.common_share_weixin_fail);
        if (shareType == ShareType.SESSION) {
            StatisticsBase.onNlogStatEvent("SHARE_ERROR", "WEIXIN");
        } else {
            StatisticsBase.onNlogStatEvent("SHARE_ERROR", "TIMELINE");
        }
    }

    /**
     * @param title       小程序消息title
     * @param description 小程序消息desc
     * @param path        小程序页面路径
     * @param webpageUrl  兼容低版本的网页链接
     * @param thumbData   小程序消息封面图片
     */
    public void sendProgram(final Activity activity, ShareType shareType, String title, final String description, File thumbData, String webpageUrl, String path) {
        // Passes the fixed string as userName. The call chain ends in the eight-argument overload
        // with miniprogramType 0.
        sendProgram(activity, "MINI_PROGRAM_ORIGINAL_ID", title, description, thumbData, webpageUrl, path);
    }

    public void sendProgram(Activity activity, String userName, String title, final String description, File thumbData, String webpageUrl, String path) {
        sendProgram(activity, userName, title, description, thumbData, webpageUrl, path, 0);
    }

    public void sendProgram(Activity activity, String userName, String title, final String description, File thumbData, String webpageUrl, String path, int type) {
        // Mini-program cards are always checked against, and sent to, the session scene.
        IWXAPI api = onWxCheckApi(activity, ShareType.SESSION);
        if (api == null) {
            return;
        }

        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = webpageUrl; // 兼容低版本的网页链接
        miniProgram.miniprogramType = type;
        miniProgram.userName = userName;     // 小程序原始id
        miniProgram.path = path;            // 小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;                    // 小程序消息title
        msg.description = description;        // 小程序消息desc
        // The cover thumbnail is bounded to 800x600 at the default quality of 80, rather than the
        // 150-pixel default.
        byte[] thumb = setThumbImage(thumbData, 800, 600);
        msg.thumbData = thumb;                // 小程序消息封面图片
        sendReqToWx(activity, api, msg, "miniProgram");
    }

    private void sendReqToWCircle(final Activity activity,
                                  final IWXAPI api,
                                  final WXMediaMessage msg,
                                  final String type) {
        sendReq(activity, api, msg, SendMessageToWX.Req.WXSceneTimeline, type);
    }

    private void sendReqToWx(final Activity activity,
                             final IWXAPI api,
                             final WXMediaMessage msg,
                             final String type) {
        sendReq(activity, api, msg, SendMessageToWX.Req.WXSceneSession, type);
    }


    private void sendReq(final Activity activity,
                         final IWXAPI api,
                         final WXMediaMessage msg,
                         final ShareType shareType,
                         final String type) {
        // SESSION maps to the session scene; any other value, which here means TIMELINE, maps to
        // the timeline scene.
        sendReq(activity, api, msg,
            shareType == ShareType.SESSION
                ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline,
            type);

    }

    private void sendReq(final Activity activity,
                         final IWXAPI api,
                         final WXMediaMessage msg,
                         int scene, final String type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(type);
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
        // Suppresses the activity transition animation for the switch that follows sendReq.
        activity.overridePendingTransition(0, 0);
    }


    /**
     * @param activity  进行分享的页面
     * @param shareType 微信分享方式:朋友圈或者好友,见ShareType
     * @param title     分享的标题
     * @param summary   分享的内容描述
     * @param picture   分享的图片文件
     * @param url       分享场景的网址
     */
    public void sendUrlToWx(
        final Activity activity,
        final ShareType shareType,
        String title,
        String summary,
        final File picture,
        final String url) {

        IWXAPI api = onWxCheckApi(activity, shareType);
        if (api == null) {
            return;
        }

        // On TIMELINE the summary is cut to 512 characters and also used as the title. On SESSION
        // the title is cut to 512 and the summary to 1024. For example, a 600-character timeline
        // summary becomes its first 512 characters in both fields.
        if (shareType == ShareType.TIMELINE) {
            // 朋友圈以内容描述作为标题
            summary = limitLength(summary, 512);
            title = summary;
        } else {
            title = limitLength(title, 512);
            summary = limitLength(summary, 1024);
        }

        WXWebpageObject obj = new WXWebpageObject();

        // The URL gets sharePath=5 for TIMELINE and sharePath=4 for SESSION, added through
        // addParam.
        obj.webpageUrl = shareType == ShareType.TIMELINE
            ? addParam(url, "sharePath", "5")
            : addParam(url, "sharePath", "4");

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = obj;

        msg.title = title;
        msg.description = summary;
        byte[] thumbData = setThumbImage(picture);
        msg.thumbData = thumbData;

        sendReq(activity, api, msg, shareType, "webPage");

    }

    /**
     * @param summary 进行分享的内容
     * @param size    字符串的限制长度
     * @return 超长时截断后的内容，否则为summary
     */
    private String limitLength(String summary, int size) {
        // Returns the first size characters when the text is longer than size, and the original
        // otherwise, including null or empty input. With size 512, a 700-character text becomes
        // 512 characters, while a 300-character text is returned unchanged.
        String newMsg = "";
        if (!TextUtils.isEmpty(summary) && summary.length() > size) {
            newMsg = summary.substring(0, size);
        }

        if (!TextUtils.isEmpty(newMsg)) {
            return newMsg;
        } else {
            return summary;
        }
    }

    /**
     * Reports ERROR_WX_REGISTER_FAIL to the listener, shows the generic failure toast and logs
     * SHARE_ERROR with the same scene labels as onNormalError.
     */
    public void onRegisterError(ShareType type) {
        if (onShareStatusListener != null) {
            onShareStatusListener.onFail(OnShareStatusListener.ERROR_WX_REGISTER_FAIL);
        }
        ShareToast.showMsg(MSG_ERROR);
        if (type == ShareType.SESSION) {
            StatisticsBase.onNlogStatEvent("SHARE_ERROR", "WEIXIN");
        } else {
            StatisticsBase.onNlogStatEvent("SHARE_ERROR", "TIMELINE");
        }
    }

    public void onWxShareResp(int errorCode, String code) {
        // ERR_OK shows the success toast and calls onSuccess. ERR_USER_CANCEL reports ERROR_CANCEL
        // without any toast. Every other code reports ERROR_OTHER.
        switch (errorCode) {
            case BaseResp.ErrCode.ERR_OK:
                ShareToast.showMsg("分享成功");
                if (onShareStatusListener != null) {
                    onShareStatusListener.onSuccess();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (onShareStatusListener != null) {
                    onShareStatusListener.onFail(OnShareStatusListener.ERROR_CANCEL);
                }
                break;
            default:
                if (onShareStatusListener != null) {
                    onShareStatusListener.onFail(OnShareStatusListener.ERROR_OTHER);
                }
                break;
        }
    }


    public void setOnShareStatusListener(OnShareStatusListener onShareStatusListener) {
        this.onShareStatusListener = onShareStatusListener;
    }

    /**
     * Failure codes passed to onFail are negative, from -1 to -4, one per failure path in this
     * class.
     */
    public interface OnShareStatusListener {
        int ERROR_WX_NO_INSTALL = -1;
        int ERROR_WX_REGISTER_FAIL = -2;
        int ERROR_CANCEL = -3;
        int ERROR_OTHER = -4;

        void onSuccess();

        void onFail(int code);
    }

    /**
     * Each send method maps TIMELINE to the timeline scene and SESSION to the session scene, and
     * also uses the value for title handling and statistics labels.
     */
    public enum ShareType {
        TIMELINE, SESSION
    }
}

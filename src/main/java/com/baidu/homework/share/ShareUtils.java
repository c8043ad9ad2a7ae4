/*
 * Declares the share API as an abstract class and holds the data types that describe a share. The
 * subclass does the actual sharing. A caller fills a ShareBuilder through its chained setters and
 * hands it to showShareDialog or directShare. The listener interfaces carry results and hooks back
 * to the caller: ShareStatusListener receives outcomes, ContentListener can intercept before
 * sharing, and ShowListener receives the builder on show. The channel-specific methods take their
 * content as plain arguments instead of a builder. SHARE_DEFAULT_TITLE is mutable static state,
 * and getTitle reads it on every call, so changes reach builders that already exist.
 */
package com.baidu.homework.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.syronix.design.dialog.DialogUtil;
import com.tencent.tauth.IUiListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The share API. Callers get the app's implementation through ApiFinder (ShareUtils_Impl) and describe a share with
 * a ShareBuilder. Channel codes: 0 QQ, 1 QZone, 2 WeChat friend, 3 WeChat timeline, 4 Weibo, 5 copy link.
 */
public abstract class ShareUtils {

    /** Title used when a builder has none; the app sets it to its name at start. */
    public static String SHARE_DEFAULT_TITLE = "";

    /** The panel's channels, indexed by channel code. */
    public static final List<ShareCommItemBean> STATIC_SHARE_COMM_ITEM = Arrays.asList(
            item(0, "QQ", R.drawable.share_icon_qq),
            item(1, "QQ空间", R.drawable.share_icon_qzone),
            item(2, "微信", R.drawable.share_icon_wechat),
            item(3, "朋友圈", R.drawable.share_icon_timeline),
            item(4, "微博", R.drawable.share_icon_weibo),
            item(5, "复制链接", R.drawable.share_icon_copy));

    /**
     * Builds one panel entry. Its channel code must equal its position in STATIC_SHARE_COMM_ITEM,
     * because that list is indexed by code; for example, item(3, ...) sits at index 3. The list
     * made with Arrays.asList has a fixed size, so entries can be replaced but not added or
     * removed.
     */
    private static ShareCommItemBean item(int channel, String text, int drawableId) {
        ShareCommItemBean bean = new ShareCommItemBean();
        bean.setShareChannel(channel);
        bean.setShareItemText(text);
        bean.setShareItemDrawableId(drawableId);
        return bean;
    }

    /**
     * ShareType values are what a builder carries in shareType and what shareToWeibo takes
     * directly.
     */
    public enum ShareType {
        SHARE, SHARE_NG, SHARE_URL2IMG, SHARE_FILE, SHARE_MINIPROGRAM, INVITE
    }

    /**
     * Its ordinals 0 to 4 line up with panel codes 0 to 4, while the copy-link code 5 has no value
     * here.
     */
    public enum ShareChannel {
        QQ_FRIEND, QQ_CIRCLE, WEIXIN_FRIEND, WEIXIN_CIRCLE, WEIBO
    }

    /** The default share image, used when a builder gives no image url. */
    public enum SHARE_ICON_RES {
        /**
         * The one constant; ShareIcon copies its url, so each new builder's icon starts with it.
         */
        ICON_URL("https://www.homework.example/static/share/icon.png");

        public final String url;

        SHARE_ICON_RES(String url) {
            this.url = url;
        }
    }

    /** A builder's icon: an image url and a raw resource id. */
    public static class ShareIcon {
        /**
         * Only rawResId has a builder setter, so url keeps this default unless it is assigned
         * directly.
         */
        public String url = SHARE_ICON_RES.ICON_URL.url;
        /**
         * Stays 0 until setRawId writes it.
         */
        public int rawResId;
    }

    /**
     * A builder holds one of these, set through listen(); each callback except onShareCancelClick
     * names the channel concerned.
     */
    public interface ShareStatusListener {
        void onShareSuccess(ShareChannel channel);

        void onShareFail(ShareChannel channel, int errorCode, String errorInfo);

        void onShareCancel(ShareChannel channel);

        void onShareCancelClick();

        void onShareChannelClick(ShareChannel channel);
    }

    /** An Activity that forwards QQ's results to the listener it is given. */
    public interface IListenerRegister {
        void setIUiListener(IUiListener listener);
    }

    /**
     * The action handed to beforeShare lets the listener resume later with a changed builder or
     * channel.
     */
    public interface ContentListener {
        /** Returns true to take over the share; it then calls action.onContinueShare or action.onError. */
        boolean beforeShare(Activity activity, int channel, ShareBuilder builder, ShareContinueAction action);
    }

    public interface ShowListener {
        void onShow(ShareBuilder builder);
    }

    /**
     * A mutable description of one share. All fields are public, and every setter returns this so
     * calls chain, as in new ShareBuilder().setActivity(a).setTitle(t).setUrl(u). Fields without a
     * setter, such as the panel layout, callbacks and miniprogram fields, are set by plain
     * assignment.
     */
    public static class ShareBuilder {
        public Activity activity;
        public int shareStyle;
        public ShareType shareType;
        public List<Integer> typeList;
        /**
         * Starts as an empty list, while mCustomShareList stays null until it is assigned.
         */
        public List<ShareCommItemBean> mCommonShareList = new ArrayList<>();
        public List<ShareItemData> mCustomShareList;
        public ShareCallBack shareCallBack;
        public ShareCallBack mCommonShareCallBack;
        public ContentListener mContentListener;
        public ShowListener showListener;
        public ShareStatusListener mShareStatusListener;
        public String url;
        public String imageUrl;
        public String origin;
        public String mPageName;
        public String source;
        public String title;
        public String content;
        public String weiboContent;
        public String fileUrl;
        public String fileExtension;
        public String miniName;
        public String miniPath;
        public int miniprogramType;
        public int mLeftMargin;
        public int mRightMargin;
        public int mColumns;
        public CharSequence dialogTitle;
        public File iconFile;
        /**
         * Never null on a new builder, so setRawId and getRawId can use it directly.
         */
        public ShareIcon iconRes = new ShareIcon();

        public ShareBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public ShareBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public ShareBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ShareBuilder setWeiboContent(String weiboContent) {
            this.weiboContent = weiboContent;
            return this;
        }

        public ShareBuilder setOrigin(String origin) {
            this.origin = origin;
            return this;
        }

        public ShareBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        /**
         * Writes into iconRes rather than into a field of its own, which is where getRawId reads
         * it back.
         */
        public ShareBuilder setRawId(int rawId) {
            this.iconRes.rawResId = rawId;
            return this;
        }

        public ShareBuilder setIconFile(File iconFile) {
            this.iconFile = iconFile;
            return this;
        }

        public ShareBuilder setShareType(ShareType shareType) {
            this.shareType = shareType;
            return this;
        }

        public ShareBuilder setDialogTitle(CharSequence dialogTitle) {
            this.dialogTitle = dialogTitle;
            return this;
        }

        public ShareBuilder setMiniprogramType(int miniprogramType) {
            this.miniprogramType = miniprogramType;
            return this;
        }

        public ShareBuilder setMiniPath(String miniPath) {
            this.miniPath = miniPath;
            return this;
        }

        public ShareBuilder setMiniName(String miniName) {
            this.miniName = miniName;
            return this;
        }

        /**
         * Keeps one listener only; a second call replaces the first.
         */
        public ShareBuilder listen(ShareStatusListener listener) {
            this.mShareStatusListener = listener;
            return this;
        }

        public ShareBuilder shareStyle(int shareStyle) {
            this.shareStyle = shareStyle;
            return this;
        }

        /**
         * Stores the caller's list by reference, so later changes to that list show up here.
         */
        public ShareBuilder typeList(List<Integer> typeList) {
            this.typeList = typeList;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public File getIconFile() {
            return iconFile;
        }

        public int getRawId() {
            return iconRes.rawResId;
        }

        /** The title, or SHARE_DEFAULT_TITLE when there is none. */
        public String getTitle() {
            // Null and empty titles both fall back, so after setTitle("") this returns
            // SHARE_DEFAULT_TITLE as it stands at call time.
            return TextUtils.isEmpty(title) ? SHARE_DEFAULT_TITLE : title;
        }

        public String getContent() {
            // Never returns null: missing content reads as "", while any other value is returned
            // unchanged.
            return content == null ? "" : content;
        }
    }

    public abstract void showShareDialog(ShareBuilder builder);

    public abstract void showShareDialog(ShareBuilder builder, ShareSource fromSource);

    public abstract void showShareDialog(ShareBuilder builder, boolean isAppendShareFrom, ShareSource fromSource);

    public abstract void directShare(ShareBuilder builder);

    public abstract List<ShareCommItemBean> getCommonList();

    public abstract DialogUtil getDialogUtil();

    public abstract SharePosterDialog showSharePosterDialog(Context context);

    /**
     * Each direct share method reports only to the listener passed with it, not to a builder's
     * listener.
     */
    public abstract void shareAudioToWX(Activity activity, String qrCodeContent, String url, File icon, String title,
                                        String audioUrl, String origin, ShareStatusListener listener);

    public abstract void shareAudioToWXCircle(Activity activity, String qrCodeContent, String url, File icon,
                                              String title, String contentUrl, String origin, ShareStatusListener listener);

    public abstract void shareBigImageToWx(Activity activity, File bigFile, String shareType, ShareStatusListener listener);

    public abstract void shareBigImageWXCircle(Activity activity, File bigFile, String shareType, ShareStatusListener listener);

    public abstract void shareFileToQQ(Activity activity, File shareFile, String shareType, ShareStatusListener listener);

    public abstract void shareFileToQQ(Activity activity, String filetitle, String fileExtension, String url,
                                       String shareType, ShareStatusListener listener);

    public abstract void shareFileToWx(Activity activity, File shareFile, String shareType, ShareStatusListener listener);

    public abstract void shareFileToWx(Activity activity, String filetitle, String fileExtension, String url,
                                       String shareType, ShareStatusListener listener);

    public abstract void shareImageToQQ(Activity activity, File shareImage, String shareType, ShareStatusListener listener);

    /**
     * File and String overloads send to the same target; one takes a local file, the other a url.
     */
    public abstract void shareImageToQQ(Activity activity, String url, String shareType, ShareStatusListener listener);

    public abstract void shareImageToQzone(Activity activity, File shareImage, String shareType, ShareStatusListener listener);

    public abstract void shareImageToQzone(Activity activity, String url, String shareType, ShareStatusListener listener);

    public abstract void shareImageToWx(Activity activity, File biv, String shareType, ShareStatusListener listener);

    public abstract void shareImageToWx(Activity activity, String url, String shareType, ShareStatusListener listener);

    public abstract void shareImageToWXCircle(Activity activity, File biv, String shareType, ShareStatusListener listener);

    public abstract void shareImageToWXCircle(Activity activity, String url, String shareType, ShareStatusListener listener);

    public abstract void shareProgramToWx(Activity activity, String userName, String title, String description,
                                          File logo, String webpageUrl, String path, ShareStatusListener listener);

    public abstract void shareProgramToWx(Activity activity, String userName, String title, String description,
                                          File logo, String webpageUrl, String path, int miniprogramType,
                                          ShareStatusListener listener);

    /**
     * Unlike the two overloads above, this one takes the logo as an icon url instead of a File.
     */
    public abstract void shareProgramToWx(Activity activity, String userName, String title, String description,
                                          String iconUrl, String webpageUrl, String path, int miniprogramType,
                                          ShareStatusListener listener);

    public abstract void shareToWeibo(Activity activity, ShareType shareType, String qrcodeUrl, File shareImage,
                                      String shareTitle, String shareInfo, ShareStatusListener listener);

    public abstract void shareUrlToQQ(Activity activity, String title, String content, String imageUrl, String url,
                                      String shareType, ShareStatusListener listener);

    public abstract void shareUrlToQzone(Activity activity, String title, String content, String imageUrl, String url,
                                         String shareType, ShareStatusListener listener);

    public abstract void shareUrlToWX(Activity activity, String title, String content, File icon, String url,
                                      String shareType, ShareStatusListener listener);

    public abstract void shareUrlToWXCircle(Activity activity, String title, String content, File icon, String url,
                                            String shareType, ShareStatusListener listener);

    public abstract void shareUrlToWeibo(Activity activity, String qrcodeUrl, File shareImage, String shareTitle,
                                         String shareInfo, ShareStatusListener listener);
}

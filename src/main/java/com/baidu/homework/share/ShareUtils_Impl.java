/*
 * Shares content to QQ, QQ zone, WeChat friends, the WeChat timeline and the clipboard, and keeps
 * a Weibo placeholder that always reports failure; content is shared through a bottom-sheet dialog
 * of channel items or through direct calls. A request arrives as a ShareBuilder. showShareDialog
 * or directShareParamFormat validates it, settles its shareType and image, and for style 1 with no
 * image first renders the page into a file; it then shows the dialog or acts on a single channel.
 * A chosen channel passes through an optional beforeShare hook, click statistics and doShare,
 * which calls a per-channel method that picks a send path by shareType and often downloads an
 * image or file first. Each send binds a platform callback that logs success and forwards the
 * result to the caller's ShareStatusListener, while the dialog view and DialogUtil fields are
 * shared by every path that dismisses the dialog.
 */
package com.baidu.homework.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.FileDownloadRequest;
import com.android.volley.VolleyError;
import com.baidu.homework.base.Callback;
import com.baidu.homework.common.net.Net;
import com.baidu.homework.common.ui.util.ScreenUtil;
import com.baidu.homework.common.utils.FileUtils;
import com.baidu.homework.share.utils.ReflexMethodUtil;
import com.baidu.homework.share.utils.ShareActionNlog;
import com.baidu.homework.share.utils.ShareCaptrueBitmapUtil;
import com.baidu.homework.share.utils.ShareFileUtil;
import com.baidu.homework.share.utils.ShareToast;
import com.baidu.homework.share.widgets.ShareListView;
import com.syronix.design.dialog.BottomSheetDialogBuilder;
import com.syronix.design.dialog.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class ShareUtils_Impl extends ShareUtils {
    /**
     * Grid view of the current dialog, assigned in initView. It stays null until a dialog has been
     * built, so until then getCommonList returns null and getDialogUtil falls back to the field
     * below.
     */
    ShareListView shareRootView;

    /**
     * Helper owned by this instance, used for the bottom sheet and the waiting dialog. Once
     * shareRootView exists, dismissal goes through the view's helper instead, as getDialogUtil
     * shows.
     */
    DialogUtil dialogUtil = new DialogUtil();

    private String appendQueryIntoUrl(String url, String queryName, String queryValue, boolean needAppendOldValue, String setparator) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(queryName)) {
            return "";
        }

        Uri oldUri = Uri.parse(url);
        String newUrl;

        // getQueryParameter yields the first value when the name repeats, and it decodes that
        // value, so an old value is compared and reused in decoded form.
        String oldValue = oldUri.getQueryParameter(queryName);
        if (oldValue != null) {
            Uri.Builder builder = oldUri.buildUpon();
            // The query is cleared and then every name is re-added in its parsed order, which
            // keeps the other parameters in place while the target is replaced where it stood. A
            // repeated name collapses to one entry carrying its first value.
            builder.clearQuery();
            Iterator<String> iterator = oldUri.getQueryParameterNames().iterator();
            while (iterator.hasNext()) {
                String name = iterator.next();
                if (queryName.equals(name)) {
                    if (needAppendOldValue) {
                        // An existing but empty value, as in "sharechannel=", is replaced by the
                        // new value rather than gaining a leading separator.
                        String ov = oldUri.getQueryParameter(queryName);
                        builder.appendQueryParameter(queryName,
                                TextUtils.isEmpty(ov) ? queryValue :
                                        ov + setparator + queryValue);
                    } else {
                        builder.appendQueryParameter(queryName, queryValue);
                    }
                } else {
                    // Values re-added through the builder are encoded again by Uri.Builder, so the
                    // rebuilt URL stays well formed.
                    builder.appendQueryParameter(name, oldUri.getQueryParameter(name));
                }
            }
            newUrl = builder.toString();
        } else {

            // Uses "&" if the URL already contains any "?", otherwise starts a query string.
            // queryValue is appended without encoding on this path.
            newUrl = url + (url.contains("?") ? "&" : "?") + queryName + "=" + queryValue;
        }

        return newUrl;
    }

    /**
     * Builds the QQ-friend callback. On completion it logs success as channel 0, notifies the
     * listener, shows a success toast and dismisses the dialog. Cancel and error notify the
     * listener, error passing code -1 and the SDK message, and then dismiss the dialog.
     * onShareChannelClick fires here, synchronously, before the caller starts the actual share, so
     * it is reported even on paths that then send nothing.
     */
    private QQShareUtils.ShareCallback bindQQCallbackAndListener(
            final Activity activity, final ShareStatusListener listener, final String url, final String imageUrl,
            final String origin, final String pageName) {
        QQShareUtils.ShareCallback callback = new QQShareUtils.ShareCallback() {

            @Override
            public void onComplete() {
                statShareSuccess(activity, 0, url, imageUrl, origin, pageName);

                if (null != listener) {
                    listener.onShareSuccess(ShareChannel.QQ_FRIEND);
                }

                ShareToast.showMsg(activity, R.string.common_share_succes, false);
                dismissViewDialog();
            }

            @Override
            public void onCancel() {
                if (null != listener) {
                    listener.onShareCancel(ShareChannel.QQ_FRIEND);
                }
                dismissViewDialog();
            }

            @Override
            public void onError(String errorMsg) {
                if (null != listener) {
                    listener.onShareFail(ShareChannel.QQ_FRIEND, -1, errorMsg);
                }

                // The error is logged under the page name before the SDK message is shown as a
                // toast.
                ShareActionNlog.errorQQ(pageName);
                ShareToast.showMsg(activity, errorMsg, false);

                dismissViewDialog();
            }
        };

        if (null != listener) {
            listener.onShareChannelClick(ShareChannel.QQ_FRIEND);
        }
        return callback;
    }

    /**
     * QQ zone counterpart of bindQQCallbackAndListener, with statistics channel 1 and QQ_CIRCLE in
     * listener events. Only onCancel dismisses the dialog from here; completion and error show
     * their toasts without dismissing.
     */
    private QQShareUtils.ShareCallback bindQzoneCallbackAndListener(
            final Activity activity, final ShareStatusListener listener, final String url, final String imageUrl,
            final String origin, final String pageName) {
        QQShareUtils.ShareCallback callback = new QQShareUtils.ShareCallback() {

            @Override
            public void onComplete() {
                statShareSuccess(activity, 1, url, imageUrl, origin, pageName);

                if (null != listener) {
                    listener.onShareSuccess(ShareChannel.QQ_CIRCLE);
                }

                ShareToast.showMsg(activity, R.string.common_share_succes, false);
            }

            @Override
            public void onCancel() {
                if (null != listener) {
                    listener.onShareCancel(ShareChannel.QQ_CIRCLE);
                }

                dismissViewDialog();
            }

            @Override
            public void onError(String errorMsg) {
                if (null != listener) {
                    listener.onShareFail(ShareChannel.QQ_CIRCLE, -1, errorMsg);
                }

                ShareActionNlog.errorQZone(pageName);
                ShareToast.showMsg(activity, errorMsg, false);
            }
        };
        if (null != listener) {
            listener.onShareChannelClick(ShareChannel.QQ_CIRCLE);
        }

        return callback;
    }

    /**
     * Creates a fresh WxShareUtil for each share and attaches a listener that logs success as
     * channel 2 and forwards outcomes to the caller. Unlike the QQ bindings, these callbacks show
     * no toast and dismiss no dialog. The channel click is reported as soon as the binding is
     * made.
     */
    private WxShareUtil bindWxCallbackAndListener(
            final Activity activity, final ShareStatusListener listener, final String url, final String imageUrl,
            final String origin, final String pageName) {
        final WxShareUtil wxShareUtil = new WxShareUtil();

        WxShareUtil.OnShareStatusListener listener2 = new WxShareUtil.OnShareStatusListener() {

            @Override
            public void onSuccess() {
                statShareSuccess(activity, 2, url, imageUrl, origin, pageName);

                if (null != listener) {
                    listener.onShareSuccess(ShareChannel.WEIXIN_FRIEND);
                }
            }

            @Override
            public void onFail(int errCode) {
                if (null != listener) {
                    // -3 is the only error code routed to onShareCancel. Any other code, such as
                    // -1, goes to onShareFail with that code and an empty message.
                    if (errCode == -3) {
                        listener.onShareCancel(ShareChannel.WEIXIN_FRIEND);
                    } else {
                        listener.onShareFail(ShareChannel.WEIXIN_FRIEND, errCode, "");
                    }
                }
            }

        };
        if (null != listener) {
            listener.onShareChannelClick(ShareChannel.WEIXIN_FRIEND);
        }

        wxShareUtil.setOnShareStatusListener(listener2);
        return wxShareUtil;
    }

    /**
     * Timeline twin of bindWxCallbackAndListener with the same error routing, but success is
     * logged as channel 3 and listener events name WEIXIN_CIRCLE.
     */
    private WxShareUtil bindWxCircleCallbackAndListener(
            final Activity activity, final ShareStatusListener listener, final String url, final String imageUrl,
            final String origin, final String pageName) {
        final WxShareUtil wxShareUtil = new WxShareUtil();

        WxShareUtil.OnShareStatusListener listener2 = new WxShareUtil.OnShareStatusListener() {

            @Override
            public void onSuccess() {
                statShareSuccess(activity, 3, url, imageUrl, origin, pageName);

                if (null != listener) {
                    listener.onShareSuccess(ShareChannel.WEIXIN_CIRCLE);
                }
            }

            @Override
            public void onFail(int errCode) {
                if (null != listener) {
                    if (errCode == -3) {
                        listener.onShareCancel(ShareChannel.WEIXIN_CIRCLE);
                    } else {
                        listener.onShareFail(ShareChannel.WEIXIN_CIRCLE, errCode, "");
                    }
                }
            }

        };
        if (null != listener) {
            listener.onShareChannelClick(ShareChannel.WEIXIN_CIRCLE);
        }

        wxShareUtil.setOnShareStatusListener(listener2);
        return wxShareUtil;
    }

    /**
     * Scans the list linearly and reports whether any item already carries the given channel
     * number; initShareType uses it to keep one item per channel. The for-each loop throws on a
     * null list, so mCommonShareList must already exist.
     */
    private boolean contain(List<ShareCommItemBean> commonShareList, int channel) {
        for (ShareCommItemBean bean : commonShareList) {
            if (bean.getShareChannel() == channel) {
                return true;
            }
        }
        return false;
    }

    /**
     * convert share type by style
     */
    private void convertShareType(ShareBuilder mBuilder) {
        // Only styles 3 and 4 force a type, to file and to mini program. Every other style keeps
        // the builder's current shareType, which the style-1 branch in the callers may still
        // overwrite.
        if (mBuilder.shareStyle == 3) {
            mBuilder.shareType = ShareType.SHARE_FILE;
        } else if (mBuilder.shareStyle == 4) {
            mBuilder.shareType = ShareType.SHARE_MINIPROGRAM;
        }
    }


    /**
     * Fallback channel set used when the builder lists none: QQ, QQ zone, WeChat friend, WeChat
     * timeline and copy (0, 1, 2, 3, 5), leaving Weibo (4) out. It then re-enters initShareType,
     * which now sees a non-empty list and builds the items, so the recursion stops after one
     * level.
     */
    private void defaultShareType(ShareBuilder mBuilder) {
        mBuilder.typeList = new ArrayList<>();
        mBuilder.typeList.add(0);
        mBuilder.typeList.add(1);
        mBuilder.typeList.add(2);
        mBuilder.typeList.add(3);
        mBuilder.typeList.add(5);
        initShareType(mBuilder);
    }

    private void disableActivityException(Activity activity) {
        // Reflectively calls setBlockStartActivityException(false) on the activity. toQQ and
        // toQZone call this before dispatching and call enableActivityException after dispatching.
        ReflexMethodUtil.invoke(activity, "setBlockStartActivityException", boolean.class, false);
    }

    /**
     * real share channels: QQ QZONE WX_FRIEND WX_CIRCLE COPY WEIBO
     *
     * @param builder
     * @param channel
     */
    private void doShare(ShareBuilder builder, int channel) {
        // Dispatches on the channel numbers used throughout this class: 0 QQ, 1 QQ zone, 2 WeChat
        // friend, 3 WeChat timeline, 4 Weibo, 5 copy. Any other value does nothing but still
        // dismisses. The dialog is dismissed as soon as the channel method returns; on download
        // paths that is before the download finishes, and several of those paths dismiss again in
        // their own callbacks.
        Activity activity = builder.activity;

        switch (channel) {
            case 0://qq
                toQQ(activity, builder);
                break;
            case 1://qzone
                toQZone(activity, builder);
                break;
            case 2://微信好友
                toWechat(activity, builder);
                break;
            case 3://微信朋友圈
                toWechatCircle(activity, builder);
                break;
            case 5://copy
                toCopy(activity, builder);
                break;
            case 4://weibo
                toWeibo(activity, builder);
                break;
        }

        dismissViewDialog();
    }

    /**
     * download image
     *
     * @param imageUrl
     * @param fileDownloadListener
     * @return the temp file the image is downloaded into
     */
    private File downloadImage(String imageUrl, FileDownloadRequest.FileDownloadListener fileDownloadListener) {
        // The temp file is created and returned at once, while the download is only queued. The
        // file is usable only when the listener's onResponse fires, and that callback receives the
        // file to share.
        File shareTmpFile = ShareFileUtil.createTempImg(1);
        Net.getFileDownloader().add(shareTmpFile.getAbsolutePath(), imageUrl, fileDownloadListener);
        return shareTmpFile;
    }

    private void enableActivityException(Activity activity) {
        // Passes true, turning the flag back on once the QQ or QQ zone dispatch has returned.
        ReflexMethodUtil.invoke(activity, "setBlockStartActivityException", boolean.class, true);
    }

    /**
     * 初始化分享方式
     *
     * @param mBuilder
     */
    private void initShareType(ShareBuilder mBuilder) {
        // Fills builder.mCommonShareList from typeList, each type indexing STATIC_SHARE_COMM_ITEM.
        // Types at or past that list's size are skipped, and so are channels already present, so
        // repeated calls (initView calls this every time a dialog is built) add nothing twice.
        // Example: with six static entries, typeList [2, 9, 2] adds one WeChat friend item. A null
        // or empty typeList falls back to defaultShareType.
        if (null != mBuilder.typeList &&
                0 != mBuilder.typeList.size()) {
            for (Integer type : mBuilder.typeList) {
                //类型越界
                if (type >= STATIC_SHARE_COMM_ITEM.size()) {
                    continue;
                }

                if (contain(mBuilder.mCommonShareList, type)) {
                    continue;
                }

                ShareCommItemBean static_item = STATIC_SHARE_COMM_ITEM.get(type);
                //设置静态分享列表子项的属性
                ShareCommItemBean item = new ShareCommItemBean();
                item.setShareItemText(static_item.getShareItemText());
                item.setShareItemDrawableId(static_item.getShareItemDrawableId());
                item.setShareChannel(static_item.getShareChannel());

                mBuilder.mCommonShareList.add(item);
            }
        } else {
            defaultShareType(mBuilder);
        }
    }

    /**
     * 展示分享内容视图
     *
     * @param view
     */
    private void initView(View view, final ShareBuilder builder, final boolean isAppendShareFrom, final ShareSource fromSource) {
        // Wires the inflated dialog layout: stores the grid view in shareRootView, applies the
        // optional margins and column count, fills in common and custom items, and installs the
        // item and cancel handlers. A common-item click looks up its channel in
        // builder.mCommonShareList at the clicked position, so that list's order must match the
        // order in which addCommonItems displays the items.
        final Activity activity = builder.activity;
        shareRootView = view.findViewById(R.id.share_recycle_view);
        TextView cancelBtn = view.findViewById(R.id.common_share_cancel_button);

        // Margins are overwritten only when at least one is positive, and the cast expects the
        // view's layout params to be LinearLayout params.
        if (builder.mLeftMargin > 0 || builder.mRightMargin > 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) shareRootView.getLayoutParams();
            lp.leftMargin = builder.mLeftMargin;
            lp.rightMargin = builder.mRightMargin;
            shareRootView.setLayoutParams(lp);
        }

        GridView mCommonGridView = shareRootView.getShareCommonGridView();

        // A column count of zero or less keeps the layout's own value.
        if (shareRootView != null && builder.mColumns > 0) {
            mCommonGridView.setNumColumns(builder.mColumns);
        }
        /**
         * 初始化
         */
        initShareType(builder);
        shareRootView.setDialog(dialogUtil);
        shareRootView.addCommonItems(builder.mCommonShareList);
        shareRootView.addCustomItems(builder.mCustomShareList);
        shareRootView.setCallBack(builder.shareCallBack);
        shareRootView.setCommonCallBack(new ShareCallBack() {
            @Override
            public void onItemClick(View biv, int position) {
                ShareCommItemBean itembean = builder.mCommonShareList.get(position);
                // The caller's own common callback runs first, before the URL is rewritten or
                // anything is shared.
                if (null != builder.mCommonShareCallBack) {
                    builder.mCommonShareCallBack.onItemClick(biv, position);
                }
                final int itemType = itembean.getShareChannel();
                // builder.url is overwritten in place. With isAppendShareFrom true, a later click
                // appends to the value an earlier click left; for example, qqFriend followed by a
                // WeChat friend click gives sharechannel=qqFriend_wechatFriend.
                builder.url = getShareUrlWithChannelParams(builder.getUrl(), isAppendShareFrom, itemType);
                if (null != builder.mContentListener) {
                    // If beforeShare returns true, the content listener takes over and is expected
                    // to call onContinueShare, possibly with another builder or channel, or
                    // onError. If it returns false, the share proceeds at once with this builder
                    // and channel.
                    if (builder.mContentListener.beforeShare(activity, itemType, builder, new ShareContinueAction() {

                        @Override
                        public void onContinueShare(ShareBuilder mBuilder, int channelType) {
                            statClickMethod(channelType, fromSource, mBuilder);
                            doShare(mBuilder, channelType);
                        }

                        @Override
                        public void onError() {
                            // On error the click is still logged under the clicked channel before
                            // the dialog closes with a failure toast.
                            statClickMethod(itemType, fromSource, builder);
                            dismissViewDialog();
                            ShareToast.showMsg(activity, "分享失败", false);
                        }
                    })) {
                        return;
                    }
                }

                // Statistics are logged before doShare, so they capture the builder as it stands
                // at click time, including the rewritten URL.
                statClickMethod(itemType, fromSource, builder);
                doShare(builder, itemType);
            }
        });

        // Cancel notifies onShareCancelClick and closes the dialog. It does not call
        // onShareCancel, which belongs to the platform callbacks.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != builder.mShareStatusListener) {
                    builder.mShareStatusListener.onShareCancelClick();
                }
                dismissViewDialog();
            }
        });
    }

    /**
     * Inflates the share layout, wires it through initView, fills in a default title when none is
     * set, and shows the layout as a bottom sheet.
     */
    private void innerShowShareDialog(final ShareBuilder builder, final boolean isAppendShareFrom, final ShareSource source) {
        final Activity activity = builder.activity;
        View shareDialogView = View.inflate(activity, R.layout.common_dialog_new_share, null);
        initView(shareDialogView, builder, isAppendShareFrom, source);

        if (TextUtils.isEmpty(builder.dialogTitle)) {
            builder.dialogTitle = activity.getString(R.string.common_share_share);
        }

        // The height cap is half the screen height in portrait, e.g. 960 for a 1920-pixel screen;
        // any other orientation passes 0.
        int maxHeight = 0;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            maxHeight = ScreenUtil.getScreenHeight() / 2;
        }

        BottomSheetDialogBuilder dialog = dialogUtil.bottomSheetDialog(activity, maxHeight, maxHeight);
        // initView has already run at this point. If the activity is finishing, nothing is shown,
        // no show statistics are logged and showListener is not called.
        if (activity != null && !activity.isFinishing()) {
            dialog.setView(shareDialogView)
                    .setTitleText(builder.dialogTitle.toString())
                    .setCanceledOnTouchOutside(true)
                    .setCancelable(true)
                    .setShare(true)
                    .show();

            // The builder's url and imageUrl fill the title and content slots of the show
            // statistics.
            statChannelShow(builder.url, builder.imageUrl, builder.origin, builder.mPageName);
            if (builder.showListener != null) {
                builder.showListener.onShow(builder);
            }
        }
    }

    /**
     * Maps a channel number to the tag logged by ShareActionNlog.click: 0 qqfriend, 1 qzone, 2
     * wxfriend, 3 wxcircle, 4 weibo, 5 link. Any other number logs an empty tag. The second
     * argument is whatever string the caller supplies; statClickMethod passes builder.source.
     */
    protected static void statAtItemClick(int type, String url) {
        String clickTagName = "";
        switch (type) {
            case 0:
                clickTagName = "qqfriend";
                break;
            case 1:
                clickTagName = "qzone";
                break;
            case 3:
                clickTagName = "wxcircle";
                break;
            case 2:
                clickTagName = "wxfriend";
                break;
            case 5:
                clickTagName = "link";
                break;
            case 4:
                clickTagName = "weibo";
                break;
        }

        ShareActionNlog.click(clickTagName, url);
    }

    protected static void statChannelClick(int type, ShareType shareType, String title, String content, String origin, String pageName) {
        // The invite flag is 1 only when shareType is INVITE, and 0 for every other type,
        // including null.
        ShareActionNlog.channelClick(type, shareType == ShareType.INVITE ? 1 : 0, title, content, origin, pageName);
    }

    protected static void statChannelShow(String title, String content, String origin, String pageName) {
        ShareActionNlog.channelShow(title, content, origin, pageName);
    }

    /**
     * Logs one item click through both statistics calls, taking the source, type, URL, image,
     * origin and page name from the builder as it stands at that moment.
     */
    private void statClickMethod(int itemType, ShareSource fromSource, ShareBuilder builder) {
        statAtItemClick(itemType, builder.source);
        statChannelClick(itemType, builder.shareType, builder.url, builder.imageUrl, builder.origin, builder.mPageName);
    }

    /**
     * Five-argument overload used by toCopy; it logs success with an empty page name.
     */
    private static void statShareSuccess(Activity activity, int channel, String url, String iconUrl, String origin) {
        ShareActionNlog.shareSuccess(activity, channel, url, iconUrl, origin, "");
    }

    @Override
    public void directShare(ShareBuilder shareBuilder) {
        // Entry point for sharing without the dialog; all validation and preparation happen in
        // directShareParamFormat.
        directShareParamFormat(shareBuilder);
    }

    /**
     * Shares straight to one channel without showing the dialog. typeList must hold exactly one
     * channel; any other size, including an empty list, shows the parameter-error toast instead.
     * The URL keeps no channel parameter because the append flag is false. The beforeShare
     * contract is the same as in the dialog's click handler, and statistics receive a null source.
     */
    protected void directShareAction(final ShareBuilder builder) {
        final Activity activity = builder.activity;
        if (builder.typeList.size() == 1) {
            // The only entry in typeList is the channel, e.g. [3] shares to the WeChat timeline.
            final int channel = builder.typeList.get(0);
            builder.url = getShareUrlWithChannelParams(builder.getUrl(), false, channel);
            if (null != builder.mContentListener) {
                if (builder.mContentListener.beforeShare(activity, channel, builder, new ShareContinueAction() {

                    @Override
                    public void onContinueShare(ShareBuilder mBuilder, int channelType) {
                        statClickMethod(channelType, null, mBuilder);
                        doShare(mBuilder, channelType);
                    }

                    @Override
                    public void onError() {
                        statClickMethod(channel, null, builder);
                        dismissViewDialog();
                        ShareToast.showMsg(activity, "分享失败", false);
                    }
                })) {
                    return;
                }
            }

            statClickMethod(channel, null, builder);
            doShare(builder, channel);
        } else {
            ShareToast.showMsg("参数错误");
        }
    }


    /**
     * 直接分享功能
     *
     * @param builder
     */
    public void directShareParamFormat(final ShareBuilder builder) {
        //空对象检查
        Objects.requireNonNull(builder, "shareBuilder must not be null");
        //activity 不能为空
        final Activity activity = builder.activity;
        // Both null checks throw NullPointerException with their messages. Only after they pass
        // are the icon file, image URL or raw resource checked; if that check fails, a failure
        // toast is shown, any dialog is dismissed and nothing is shared.
        Objects.requireNonNull(activity, "shareBuilder's activity must not be null");
        //uri不能为none,且当uri为本地文件时,本地文件应该存在
        if (!ShareFileUtil.checkDiskFileReady(activity, builder.getIconFile(), builder.imageUrl, builder.getRawId())) {
            ShareToast.showMsg(activity, R.string.common_share_fail, false);
            dismissViewDialog();
            return;
        }

        // Styles 3 and 4 become file and mini-program types before the image defaults below, which
        // only act on style 1.
        convertShareType(builder);

        /**
         * 默认分享显示默认图片
         */
        boolean isDefaultImageUrl = false;
        // An empty image URL is replaced with the default icon URL, and the flag records that the
        // caller supplied no image.
        if (TextUtils.isEmpty(builder.imageUrl)) {
            builder.imageUrl = SHARE_ICON_RES.ICON_URL.url;
            isDefaultImageUrl = true;
        }

        //图片地址
        if (builder.shareStyle == 1) {
            //默认分享图片
            if (isDefaultImageUrl) {
                // 截图生成图片分享url
                builder.shareType = ShareType.SHARE_URL2IMG;
                // Style 1 without a caller image shares a rendering of builder.url. The waiting
                // dialog covers the asynchronous capture into the temp file.
                dialogUtil.showWaitingDialog(activity, "处理中...");
                // 用来缓存大图截图的文件
                final File file = ShareFileUtil.createTempImg(1);
                // 根据传入的url截屏生成bitmap
                ShareCaptrueBitmapUtil.capBitmapFromUrl(
                        activity,
                        builder.url,
                        file,
                        new Callback<Integer>() {
                            @Override
                            public void callback(Integer code) {
                                // The waiting dialog closes first. Code 0 means the capture file
                                // is ready and it becomes the icon file; any other code shows a
                                // toast and nothing is shared.
                                dialogUtil.dismissWaitingDialog();
                                if (code == 0) {
                                    builder.setIconFile(file);
                                    directShareAction(builder);
                                } else {
                                    ShareToast.showMsg("图片生成失败，请稍后重试");
                                }
                            }
                        }
                );
            }
            //分享图片地址
            else {
                // Style 1 with a caller image shares that image, which the channel method
                // downloads later.
                builder.shareType = ShareType.SHARE;
                directShareAction(builder);
            }
        }
        else {
            // Every other style keeps the type set by convertShareType or already on the builder.
            directShareAction(builder);
        }
    }

    public void dismissViewDialog() {
        // Goes through getDialogUtil so it closes the dialog through whichever helper currently
        // holds it.
        getDialogUtil().dismissViewDialog();
    }

    @Override
    public List<ShareCommItemBean> getCommonList() {
        // Returns null until initView has set shareRootView.
        if (shareRootView != null) {
            return shareRootView.getCommonList();
        }
        return null;
    }

    @Override
    public DialogUtil getDialogUtil() {
        // Once a dialog view exists, its helper takes precedence over this instance's own field.
        if (shareRootView != null) {
            return shareRootView.getDialogUtil();
        }
        return dialogUtil;
    }

    protected String getShareUrlWithChannelParams(String oldUrl, boolean isAppendShareFrom, int channel) {
        String url = oldUrl;
        if (isAppendShareFrom) {
            if (channel == 0) {
                url = appendQueryIntoUrl(url, "sharechannel", "qqFriend", true, "_");
            } else if (channel == 1) {
                url = appendQueryIntoUrl(url, "sharechannel", "qqZone", true, "_");
            } else if (channel == 3) {
                url = appendQueryIntoUrl(url, "sharechannel", "wechatCircle", true, "_");
            } else if (channel == 2) {
                url = appendQueryIntoUrl(url, "sharechannel", "wechatFriend", true, "_");
            } else if (channel == 4) {
                url = appendQueryIntoUrl(url, "sharechannel", "sinaWeibo", true, "_");
            }
        }
        return url;
    }

    /**
     * Binds a WeChat friend callback, which reports the channel click at once, and sends the audio
     * to a chat session. Statistics record url with no image and page name "original".
     */
    @Override
    public void shareAudioToWX(Activity activity,
                               String qrCodeContent,
                               String url,
                               File icon,
                               String title,
                               String audioUrl,
                               String origin,
                               ShareStatusListener listener) {
        WxShareUtil wxShareUtil = bindWxCallbackAndListener(activity, listener, url, "", origin, "original");
        wxShareUtil.sendAudioToWx(activity, WxShareUtil.ShareType.SESSION, qrCodeContent, url, icon, title, audioUrl);
    }

    /**
     * Timeline variant. Statistics get an empty URL, while the send itself uses url and
     * contentUrl.
     */
    @Override
    public void shareAudioToWXCircle(Activity activity,
                                     String qrCodeContent,
                                     String url,
                                     File icon,
                                     String title,
                                     String contentUrl,
                                     String origin,
                                     ShareStatusListener listener) {
        WxShareUtil wxShareUtil = bindWxCircleCallbackAndListener(activity, listener, "", "", origin, "original");
        wxShareUtil.sendAudioToWx(activity, WxShareUtil.ShareType.TIMELINE, qrCodeContent, url, icon, title, contentUrl);
    }

    /**
     * Sends a local file as a large image to a WeChat chat. shareType serves as the statistics
     * origin here and in the sibling methods below.
     */
    @Override
    public void shareBigImageToWx(final Activity activity,
                                  File bigFile,
                                  String shareType,
                                  ShareStatusListener listener) {
        final WxShareUtil wxShareUtil = bindWxCallbackAndListener(activity, listener, "", "", shareType, "original");
        wxShareUtil.sendBigImgToWx(activity, WxShareUtil.ShareType.SESSION, bigFile);
    }

    @Override
    public void shareBigImageWXCircle(Activity activity,
                                      File bigFile,
                                      String shareType,
                                      ShareStatusListener listener) {
        final WxShareUtil wxShareUtil = bindWxCircleCallbackAndListener(activity, listener, "", "", shareType, "original");
        wxShareUtil.sendBigImgToWx(activity, WxShareUtil.ShareType.TIMELINE, bigFile);
    }

    /**
     * The channel click is reported on binding even when the file is null or missing; in that case
     * nothing is sent and no further callback arrives.
     */
    @Override
    public void shareFileToQQ(Activity activity,
                              File shareFile,
                              String shareType,
                              ShareStatusListener listener) {
        final QQShareUtils.ShareCallback shareCallback = bindQQCallbackAndListener(activity, listener, "", "", shareType, "original");
        if (shareFile != null && shareFile.exists()) {
            QQShareUtils.shareFileToQQ(activity, shareFile, shareCallback);
        }
    }

    /**
     * Sends a local file to a WeChat chat. Statistics get empty URL and image values.
     */
    @Override
    public void shareFileToWx(final Activity activity,
                              File shareFile,
                              String shareType,
                              ShareStatusListener listener) {
        final WxShareUtil wxShareUtil = bindWxCallbackAndListener(activity, listener, "", "", shareType, "original");
        wxShareUtil.sendFileToWx(activity, WxShareUtil.ShareType.SESSION, shareFile);
    }

    /**
     * Like shareFileToQQ, nothing is sent for a null or missing image, though the channel click
     * has already been reported.
     */
    @Override
    public void shareImageToQQ(Activity activity,
                               File shareImage,
                               String shareType,
                               ShareStatusListener listener) {
        final QQShareUtils.ShareCallback shareCallback = bindQQCallbackAndListener(activity, listener, "", "", shareType, "original");
        if (shareImage != null && shareImage.exists()) {
            QQShareUtils.shareImgToQQ(activity, shareImage, shareCallback);
        }
    }

    /**
     * QQ zone variant with the same existence check on the image file.
     */
    @Override
    public void shareImageToQzone(Activity activity,
                                  File shareImage,
                                  String shareType,
                                  ShareStatusListener listener) {
        final QQShareUtils.ShareCallback shareCallback = bindQzoneCallbackAndListener(activity, listener, "", "", shareType, "original");
        if (shareImage != null && shareImage.exists()) {
            QQShareUtils.shareImgToQzone(activity, shareImage, shareCallback);
        }
    }

    /**
     * Sends a local image to the WeChat timeline; the File parameter is passed to the send as is.
     */
    @Override
    public void shareImageToWXCircle(Activity activity,
                                     File biv,
                                     String shareType,
                                     ShareStatusListener listener) {
        final WxShareUtil wxShareUtil = bindWxCircleCallbackAndListener(activity, listener, "", "", shareType, "original");
        wxShareUtil.sendImgToWx(activity, WxShareUtil.ShareType.TIMELINE, biv);
    }

    /**
     * Chat counterpart of shareImageToWXCircle.
     */
    @Override
    public void shareImageToWx(final Activity activity,
                               File biv,
                               String shareType,
                               ShareStatusListener listener) {
        final WxShareUtil wxShareUtil = bindWxCallbackAndListener(activity, listener, "", "", shareType, "original");
        wxShareUtil.sendImgToWx(activity, WxShareUtil.ShareType.SESSION, biv);
    }

    /**
     * Convenience overload that passes miniprogramType 0.
     */
    @Override
    public void shareProgramToWx(Activity activity,
                                 String userName,
                                 String title,
                                 String description,
                                 File logo,
                                 String webpageUrl,
                                 String path,
                                 ShareStatusListener listener) {
        shareProgramToWx(activity, userName, title, description, logo, webpageUrl, path,
                0, listener);
    }

    /**
     * Weibo has no implementation: the listener always receives onShareFail with code -1 and a
     * not-supported message, a toast repeats it, and the click is still logged as channel 4.
     */
    @Override
    public void shareToWeibo(Activity activity,
                             ShareType shareType,
                             String qrcodeUrl,
                             File shareImage,
                             String shareTitle,
                             String shareInfo,
                             final ShareStatusListener listener) {
        if (null != listener) {
            listener.onShareFail(ShareChannel.WEIBO, -1, "暂不支持微博分享");
        }
        ShareToast.showMsg(activity, "暂不支持微博分享", false);
        statChannelClick(4, shareType, shareTitle, shareInfo, "", "original");
    }

    /**
     * Shares a link card to QQ using the remote image URL. Statistics record both url and
     * imageUrl.
     */
    @Override
    public void shareUrlToQQ(final Activity activity,
                             final String title,
                             final String content,
                             final String imageUrl,
                             final String url,
                             final String shareType,
                             final ShareStatusListener listener) {
        final QQShareUtils.ShareCallback shareCallback = bindQQCallbackAndListener(activity, listener, url, imageUrl, shareType, "original");
        QQShareUtils.shareUrlToQQ(activity, title, content, imageUrl, url, shareCallback);
    }

    /**
     * QQ zone counterpart of shareUrlToQQ.
     */
    @Override
    public void shareUrlToQzone(final Activity activity,
                                final String title,
                                final String content,
                                final String imageUrl,
                                final String url,
                                final String shareType,
                                final ShareStatusListener listener) {
        final QQShareUtils.ShareCallback shareCallback = bindQzoneCallbackAndListener(activity, listener, url, imageUrl, shareType, "original");
        QQShareUtils.shareUrlToQzone(activity, title, content, imageUrl, url, shareCallback);
    }

    /**
     * WeChat chat link card with a local icon file as its thumbnail.
     */
    @Override
    public void shareUrlToWX(final Activity activity,
                             String title,
                             String content,
                             File icon,
                             String url,
                             String shareType,
                             ShareStatusListener listener) {
        WxShareUtil wxShareUtil = bindWxCallbackAndListener(activity, listener, url, "", shareType, "original");
        wxShareUtil.sendUrlToWx(activity, WxShareUtil.ShareType.SESSION, title, content, icon, url);
    }

    /**
     * Timeline counterpart of shareUrlToWX.
     */
    @Override
    public void shareUrlToWXCircle(final Activity activity,
                                   String title,
                                   String content,
                                   File icon,
                                   String url,
                                   String shareType,
                                   ShareStatusListener listener) {
        WxShareUtil wxShareUtil = bindWxCircleCallbackAndListener(activity, listener, url, "", shareType, "original");
        wxShareUtil.sendUrlToWx(activity, WxShareUtil.ShareType.TIMELINE, title, content, icon, url);
    }

    /**
     * Same not-supported outcome as shareToWeibo, logged as a plain SHARE click with empty
     * content.
     */
    @Override
    public void shareUrlToWeibo(final Activity activity,
                                final String qrcodeUrl,
                                final File shareImage,
                                final String shareTitle,
                                final String shareInfo,
                                final ShareStatusListener listener) {
        if (null != listener) {
            listener.onShareFail(ShareChannel.WEIBO, -1, "暂不支持微博分享");
        }
        ShareToast.showMsg(activity, "暂不支持微博分享", false);
        statChannelClick(4, ShareType.SHARE, shareTitle, "", "", "original");
    }

    @Override
    public void showShareDialog(ShareBuilder mBuilder) {
        // Shows the dialog with no channel parameter appended and the default source.
        showShareDialog(mBuilder, false, ShareSource.FROM_DEFAULT);
    }

    @Override
    public SharePosterDialog showSharePosterDialog(Context context) {
        // Creates a poster dialog that receives this instance.
        return new SharePosterDialog(context, this);
    }

    //复制
    protected void toCopy(Activity activity, ShareBuilder builder) {
        // Copies builder.url to the clipboard as plain text labelled "text". A null URL returns
        // before anything else, leaving dismissal to doShare.
        String url = builder.url;
        if (url == null) {
            return;
        }

        // Success logs as channel 4 through the five-argument statistics overload. A missing
        // clipboard service or any exception shows a copy-failed toast.
        try {
            ClipboardManager myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("text", url);
            if (myClipboard != null) {
                myClipboard.setPrimaryClip(myClip);
                statShareSuccess(activity, 4, url, "", builder.origin);
                ShareToast.showMsg(activity, "链接已复制");
            } else {
                ShareToast.showMsg(activity, "复制失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShareToast.showMsg(activity, "复制失败");
        }


        dismissViewDialog();
    }

    /**
     * share to qq channel
     *
     * @param activity
     * @param builder
     */
    protected void toQQ(final Activity activity, final ShareBuilder builder) {
        // Picks the QQ send path by shareType: SHARE downloads imageUrl and shares it as an image,
        // SHARE_URL2IMG shares the captured icon file, SHARE_NG and SHARE_MINIPROGRAM share a link
        // card with imageUrl, SHARE_FILE downloads fileUrl into a temp file named from title and
        // extension, and any other type shares a link card with iconRes.url as the image.
        String url = builder.url;
        final QQShareUtils.ShareCallback shareCallback = bindQQCallbackAndListener(activity, builder.mShareStatusListener, url, builder.imageUrl, builder.origin, builder.mPageName);
        // The flag is off during dispatch and back on at the end. On download paths the QQ call
        // happens later, when the flag is already back on.
        disableActivityException(activity);

        if (builder.shareType == ShareType.SHARE) {
            downloadImage(builder.imageUrl, new FileDownloadRequest.FileDownloadListener() {
                @Override
                public void onResponse(File file) {
                    QQShareUtils.shareImgToQQ(activity, file, shareCallback);
                }
            });
        } else if (builder.shareType == ShareType.SHARE_URL2IMG) {
            File file = builder.iconFile;
            // Without a captured file the share stops with a toast. The flag is restored here
            // because this early return skips the restore at the end.
            if(file == null){
                ShareToast.showMsg(activity, "图片路径不存在！");
                enableActivityException(activity);
                return;
            }
            QQShareUtils.shareImgToQQ(activity, file, shareCallback);
        } else if (builder.shareType == ShareType.SHARE_NG) {
            QQShareUtils.shareUrlToQQ(activity, builder.title, builder.content, builder.imageUrl, url, shareCallback);
        } else if (builder.shareType == ShareType.SHARE_FILE) {
            // An empty fileUrl sends nothing; only the channel click already reported on binding
            // reaches the listener.
            if (!TextUtils.isEmpty(builder.fileUrl)) {
                File file = ShareFileUtil.createTempFile(builder.title, builder.fileExtension);
                Net.getFileDownloader().add(file.getPath(), builder.fileUrl, new FileDownloadRequest.FileDownloadListener() {
                    @Override
                    public void onResponse(File file) {
                        QQShareUtils.shareFileToQQ(activity, file, shareCallback);
                        dismissViewDialog();
                    }
                });
            }
        } else if (builder.shareType == ShareType.SHARE_MINIPROGRAM) {
            //qq 不支持分享小程序，只分享链接
            QQShareUtils.shareUrlToQQ(activity, builder.title, builder.content, builder.imageUrl, url, shareCallback);
        } else {
            QQShareUtils.shareUrlToQQ(activity, builder.title, builder.content, builder.iconRes.url, url, shareCallback);
        }
        enableActivityException(activity);
    }

    /**
     * share to qzone channel
     *
     * @param activity
     * @param builder
     */
    protected void toQZone(final Activity activity, final ShareBuilder builder) {
        // Same routing as toQQ but for QQ zone. Files are refused with a toast, and mini programs
        // and unlisted types become a link card with iconRes.url as the image.
        String url = builder.url;
        final QQShareUtils.ShareCallback shareCallback = bindQzoneCallbackAndListener(activity, builder.mShareStatusListener, url, builder.imageUrl, builder.origin, builder.mPageName);
        disableActivityException(activity);
        if (builder.shareType == ShareType.SHARE) {
            downloadImage(builder.imageUrl, new FileDownloadRequest.FileDownloadListener() {
                @Override
                public void onResponse(File file) {
                    QQShareUtils.shareImgToQzone(activity, file, shareCallback);
                }
            });
        } else if (builder.shareType == ShareType.SHARE_URL2IMG) {
            QQShareUtils.shareImgToQzone(activity, builder.iconFile, shareCallback);
        } else if (builder.shareType == ShareType.SHARE_NG) {
            QQShareUtils.shareUrlToQzone(activity, builder.title, builder.content, builder.imageUrl, url, shareCallback);
        } else if (builder.shareType == ShareType.SHARE_FILE) {
            ShareToast.showMsg(activity, "不支持分享文件到QQ空间", false);
        } else if (builder.shareType == ShareType.SHARE_MINIPROGRAM) {
            QQShareUtils.shareUrlToQzone(activity, builder.title, builder.content, builder.iconRes.url, url, shareCallback);
        } else {
            QQShareUtils.shareUrlToQzone(activity, builder.title, builder.content, builder.iconRes.url, url, shareCallback);
        }
        enableActivityException(activity);
    }

    /**
     * share to wx channel
     *
     * @param activity
     * @param builder
     */
    protected void toWechat(final Activity activity, ShareBuilder builder) {
        // Picks the WeChat chat path by shareType. The title sits in a one-element array so that
        // the download callbacks can read it. Paths that wait for a download dismiss the dialog in
        // their callbacks; the synchronous icon-file path dismisses at once.
        final String[] title = new String[]{builder.getTitle()};
        final String shareUrl = builder.url;
        final String content = builder.getContent();
        final WxShareUtil wxShareUtil = bindWxCallbackAndListener(activity, builder.mShareStatusListener, shareUrl, builder.imageUrl, builder.origin, builder.mPageName);
        final WxShareUtil.ShareType wxType = WxShareUtil.ShareType.SESSION;

        if (builder.shareType == ShareType.SHARE) {
            downloadImage(builder.imageUrl, new FileDownloadRequest.FileDownloadListener() {
                @Override
                public void onResponse(File file) {
                    wxShareUtil.sendImgToWx(activity, wxType, file);
                    dismissViewDialog();
                }
            });
        } else if (builder.shareType == ShareType.SHARE_URL2IMG) {
            wxShareUtil.sendImgToWx(activity, wxType, builder.getIconFile());
            dismissViewDialog();
        } else if (builder.shareType == ShareType.SHARE_NG) {
            // SHARE_NG downloads imageUrl only to serve as the link card's thumbnail; the card
            // itself points to shareUrl.
            downloadImage(builder.imageUrl, new FileDownloadRequest.FileDownloadListener() {
                @Override
                public void onResponse(File file) {
                    wxShareUtil.sendUrlToWx(activity, wxType, title[0], content, file, shareUrl);
                    dismissViewDialog();
                }
            });
        } else if (builder.shareType == ShareType.SHARE_FILE) {
            if (!TextUtils.isEmpty(builder.fileUrl)) {
                File file = ShareFileUtil.createTempFile(builder.title, builder.fileExtension);
                Net.getFileDownloader().add(file.getPath(), builder.fileUrl, new FileDownloadRequest.FileDownloadListener() {
                    @Override
                    public void onResponse(File file) {
                        wxShareUtil.sendFileToWx(activity, wxType, file);
                        dismissViewDialog();
                    }
                });
            }
        } else if (builder.shareType == ShareType.SHARE_MINIPROGRAM) {
            // A preset icon file takes priority over imageUrl as the mini-program cover. With
            // neither, a toast is shown and nothing is sent.
            if(builder.iconFile == null){
                if(!TextUtils.isEmpty(builder.imageUrl)){
                    downloadImage(builder.imageUrl, new FileDownloadRequest.FileDownloadListener() {
                        @Override
                        public void onResponse(File file) {
                            wxShareUtil.sendProgram(activity, builder.miniName, builder.title, builder.content,
                                    file, shareUrl, builder.miniPath, builder.miniprogramType);
                            dismissViewDialog();
                        }
                    });
                }else{
                    ShareToast.showMsg(activity, "图片路径不存在！");
                }
            } else {
                wxShareUtil.sendProgram(activity, builder.miniName, builder.title, builder.content, builder.iconFile, shareUrl, builder.miniPath, builder.miniprogramType);
            }
        } else {
            // The default link-card path needs ShareFileUtil.sdcardReady to pass; otherwise the
            // no-storage failure toast is shown.
            if (ShareFileUtil.sdcardReady(activity)) {
                if (TextUtils.isEmpty(builder.imageUrl)) {
                    // With no image URL, the raw resource named by iconRes is copied into a temp
                    // image created with argument 0 and sent synchronously. Otherwise imageUrl is
                    // downloaded as the thumbnail, and a download error shows a failure toast.
                    File file = ShareFileUtil.createTempImg(0);
                    FileUtils.readRawIntoFile(activity, builder.iconRes.rawResId, file);
                    wxShareUtil.sendUrlToWx(activity, wxType, title[0], content, file, shareUrl);
                } else {
                    downloadImage(builder.imageUrl, new FileDownloadRequest.FileDownloadListener() {
                        @Override
                        public void onResponse(File file) {
                            wxShareUtil.sendUrlToWx(activity, wxType, title[0], content, file, shareUrl);
                            dismissViewDialog();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            ShareToast.showMsg(activity, R.string.common_share_fail, false);
                        }
                    });
                }
            } else {
                ShareToast.showMsg(activity, R.string.common_share_fail_nosd, false);
            }
        }

    }

    /**
     * share to wx circle channer
     *
     * @param activity
     * @param builder
     */
    protected void toWechatCircle(Activity activity, ShareBuilder builder) {
        // WeChat timeline counterpart of toWechat, with these differences: the captured image
        // comes through ShareFileUtil.getLogo, a default title is swapped for the content, files
        // are refused, and mini programs are sent as a large image.
        final String shareUrl = builder.url;
        final String[] title = new String[]{builder.getTitle()};
        final String content = builder.getContent();
        final WxShareUtil wxShareUtil = bindWxCircleCallbackAndListener(activity, builder.mShareStatusListener, shareUrl, builder.imageUrl, builder.origin,
                builder.mPageName);
        final WxShareUtil.ShareType wxType = WxShareUtil.ShareType.TIMELINE;
        // Derived once from the builder's icon file and used only by the SHARE_URL2IMG branch. The
        // download callbacks declare their own file parameter, which hides this one.
        final File file = ShareFileUtil.getLogo(builder.getIconFile());

        if (builder.shareType == ShareType.SHARE) {// 下载图片地址后分享图片
            downloadImage(builder.imageUrl, new FileDownloadRequest.FileDownloadListener() {
                @Override
                public void onResponse(File file) {
                    wxShareUtil.sendImgToWx(activity, wxType, file);
                    dismissViewDialog();
                }
            });
        } else if (builder.shareType == ShareType.SHARE_URL2IMG) {// 生成图片链接
            wxShareUtil.sendImgToWx(activity, wxType, file);
            dismissViewDialog();
        } else if (builder.shareType == ShareType.SHARE_NG) {
            downloadImage(builder.imageUrl, new FileDownloadRequest.FileDownloadListener() {
                @Override
                public void onResponse(File file) {
                    // A title still equal to the default is replaced by the content, and the
                    // resulting title is sent as both title and description; with the default
                    // title and content "X", "X" is sent twice.
                    if(title[0].equals(SHARE_DEFAULT_TITLE)){
                        title[0] = content;
                    }
                    wxShareUtil.sendUrlToWx(activity, wxType, title[0], title[0], file, shareUrl);
                    dismissViewDialog();
                }
            });
        } else if (builder.shareType == ShareType.SHARE_FILE) {
            ShareToast.showMsg(activity, "不支持分享文件到朋友圈", false);
        } else if (builder.shareType == ShareType.SHARE_MINIPROGRAM) {
            //微信朋友圈 不支持分享小程序，只分享大图
            wxShareUtil.sendBigImgToWx(activity, wxType, builder.iconFile);
            dismissViewDialog();
        } else {
            if (ShareFileUtil.sdcardReady(activity)) {
                if (TextUtils.isEmpty(builder.imageUrl)) {
                    // The raw resource is copied into a temp image created with argument 1,
                    // whereas toWechat uses 0 for the same step.
                    File file_rsId = ShareFileUtil.createTempImg(1);
                    FileUtils.readRawIntoFile(activity, builder.iconRes.rawResId, file_rsId);
                    wxShareUtil.sendUrlToWx(activity, wxType, title[0], content, file_rsId, shareUrl);
                } else {
                    downloadImage(builder.imageUrl, new FileDownloadRequest.FileDownloadListener() {
                        @Override
                        public void onResponse(File file) {
                            wxShareUtil.sendUrlToWx(activity, wxType, title[0], content, file, shareUrl);
                            dismissViewDialog();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            ShareToast.showMsg(activity, R.string.common_share_fail, false);
                        }
                    });


                }
            } else {
                ShareToast.showMsg(activity, R.string.common_share_fail_nosd, false);
            }
        }
    }

    protected void toWeibo(Activity activity, ShareBuilder builder) {
        // Reached through doShare channel 4. It only shows a toast; the listener receives nothing.
        ShareToast.showMsg(activity, "暂不支持微博分享", false);
    }

    /**
     * Six-argument statistics overload used by every binding callback.
     */
    private static void statShareSuccess(final Activity activity, final int channel, String url,
                                         String iconUrl, String origin, String pageName) {
        ShareActionNlog.shareSuccess(activity, channel, url, iconUrl, origin, pageName);
    }

    @Override
    public void shareProgramToWx(Activity activity,
                                 String userName,
                                 String title,
                                 String description,
                                 File logo,
                                 String webpageUrl,
                                 String path,
                                 int miniprogramType,
                                 ShareStatusListener listener) {
        // Binding happens before the logo check, so the channel click is reported even when a null
        // logo ends the call without sending.
        WxShareUtil wxShareUtil = bindWxCallbackAndListener(activity, listener, "", "", "", "original");
        if (logo == null) {
            return;
        }
        wxShareUtil.sendProgram(activity, userName, title, description,
                logo, webpageUrl, path, miniprogramType);
    }

    @Override
    public void showShareDialog(ShareBuilder mBuilder, ShareSource fromSource) {
        showShareDialog(mBuilder, false, fromSource);
    }

    /**
     * Downloads url into a temp file named from filetitle and fileExtension, then sends it to a
     * WeChat chat. An empty url sends nothing, and no dialog is dismissed on this path.
     */
    @Override
    public void shareFileToWx(
            final Activity activity,
            String filetitle,
            String fileExtension,
            String url,
            String shareType,
            ShareStatusListener listener) {
        final WxShareUtil wxShareUtil = bindWxCallbackAndListener(activity, listener, url, "", shareType, "original");
        if (!TextUtils.isEmpty(url)) {
            File file = ShareFileUtil.createTempFile(filetitle, fileExtension);
            Net.getFileDownloader().add(file.getPath(), url, new FileDownloadRequest.FileDownloadListener() {
                @Override
                public void onResponse(File file) {
                    wxShareUtil.sendFileToWx(activity, WxShareUtil.ShareType.SESSION, file);
                }
            });
        }
    }

    @Override
    public void shareImageToWXCircle(Activity activity,
                                     String url,
                                     String shareType,
                                     ShareStatusListener listener) {
        // Downloads the image from url and sends it to the timeline; statistics record url as the
        // page URL.
        final WxShareUtil wxShareUtil = bindWxCircleCallbackAndListener(activity, listener, url, "", shareType, "original");
        downloadImage(url, new FileDownloadRequest.FileDownloadListener() {
            @Override
            public void onResponse(File file) {
                wxShareUtil.sendImgToWx(activity, WxShareUtil.ShareType.TIMELINE, file);
            }
        });
    }

    @Override
    public void shareImageToWx(final Activity activity,
                               String url,
                               String shareType,
                               ShareStatusListener listener) {
        // Here url is recorded as the statistics image URL rather than the page URL.
        final WxShareUtil wxShareUtil = bindWxCallbackAndListener(activity, listener, "", url, shareType, "original");
        downloadImage(url, new FileDownloadRequest.FileDownloadListener() {
            @Override
            public void onResponse(File file) {
                wxShareUtil.sendImgToWx(activity, WxShareUtil.ShareType.SESSION, file);
            }
        });
    }

    @Override
    public void shareProgramToWx(Activity activity,
                                 String userName,
                                 String title,
                                 String description,
                                 String iconUrl,
                                 String webpageUrl,
                                 String path,
                                 int miniprogramType,
                                 ShareStatusListener listener) {
        // Downloads the cover from iconUrl first and sends the mini program only when the download
        // responds.
        final WxShareUtil wxShareUtil = bindWxCallbackAndListener(activity, listener, "", "", "", "original");

        downloadImage(iconUrl, new FileDownloadRequest.FileDownloadListener() {
            @Override
            public void onResponse(File file) {
                wxShareUtil.sendProgram(activity, userName, title, description,
                        file, webpageUrl, path, miniprogramType);
            }
        });

    }

    @Override
    public void shareFileToQQ(final Activity activity,
                              String filetitle,
                              String fileExtension,
                              String url,
                              String shareType,
                              ShareStatusListener listener) {
        // QQ counterpart of the URL-based shareFileToWx: it downloads into a temp file and shares
        // it, and an empty url sends nothing.
        final QQShareUtils.ShareCallback shareCallback = bindQQCallbackAndListener(activity, listener, url, "", shareType, "original");
        if (!TextUtils.isEmpty(url)) {
            File file = ShareFileUtil.createTempFile(filetitle, fileExtension);
            Net.getFileDownloader().add(file.getPath(), url, new FileDownloadRequest.FileDownloadListener() {
                @Override
                public void onResponse(File f) {
                    QQShareUtils.shareFileToQQ(activity, f, shareCallback);
                }
            });
        }
    }

    @Override
    public void shareImageToQQ(final Activity activity,
                               String url,
                               String shareType,
                               ShareStatusListener listener) {
        // Downloads the image from url into a temp image and shares it to QQ friends.
        final QQShareUtils.ShareCallback shareCallback = bindQQCallbackAndListener(activity, listener, url, "", shareType, "original");
        downloadImage(url, new FileDownloadRequest.FileDownloadListener() {
            @Override
            public void onResponse(File file) {
                QQShareUtils.shareImgToQQ(activity, file, shareCallback);
            }
        });
    }

    @Override
    public void shareImageToQzone(final Activity activity, String url, String shareType, ShareStatusListener listener) {
        // QQ zone counterpart of shareImageToQQ.
        final QQShareUtils.ShareCallback shareCallback = bindQzoneCallbackAndListener(activity, listener, url, "", shareType, "original");
        downloadImage(url, new FileDownloadRequest.FileDownloadListener() {
            @Override
            public void onResponse(File file) {
                QQShareUtils.shareImgToQzone(activity, file, shareCallback);
            }
        });
    }

    @Override
    public void showShareDialog(final ShareBuilder builder, final boolean isAppendShareFrom, final ShareSource fromSource) {
        //空对象检查
        Objects.requireNonNull(builder, "shareBuilder must not be null");
        //activity 不能为空
        Activity activity = builder.activity;
        // Validates and prepares the builder exactly as directShareParamFormat does, but ends in
        // innerShowShareDialog instead of a direct share. isAppendShareFrom decides whether item
        // clicks add sharechannel to the URL, and fromSource is carried to the click-statistics
        // calls.
        Objects.requireNonNull(activity, "shareBuilder's activity must not be null");
        //uri不能为none,且当uri为本地文件时,本地文件应该存在
        if (!ShareFileUtil.checkDiskFileReady(activity, builder.getIconFile(), builder.imageUrl, builder.getRawId())) {
            ShareToast.showMsg(activity, R.string.common_share_fail, false);
            dismissViewDialog();
            return;
        }

        // Runs before the image defaults, so styles 3 and 4 keep their forced types in the dialog.
        convertShareType(builder);

        /**
         * 默认分享显示默认图片
         */
        boolean isDefaultImageUrl = false;
        // After this step imageUrl is never empty for the dialog, so the channel methods'
        // empty-image branches are not taken on this path.
        if (TextUtils.isEmpty(builder.imageUrl)) {
            builder.imageUrl = SHARE_ICON_RES.ICON_URL.url;
            isDefaultImageUrl = true;
        }

        //图片地址
        if (builder.shareStyle == 1) {
            //默认分享图片
            if (isDefaultImageUrl) {
                // 截图生成图片分享url
                builder.shareType = ShareType.SHARE_URL2IMG;
                // The dialog appears only after the capture callback reports success; until then
                // the waiting dialog is shown.
                dialogUtil.showWaitingDialog(activity, "处理中...");
                // 用来缓存大图截图的文件
                final File file = ShareFileUtil.createTempImg(1);
                // 根据传入的url截屏生成bitmap
                ShareCaptrueBitmapUtil.capBitmapFromUrl(
                        activity,
                        builder.url,
                        file,
                        new Callback<Integer>() {
                            @Override
                            public void callback(Integer code) {
                                // A failed capture shows a toast, and no share dialog opens.
                                dialogUtil.dismissWaitingDialog();
                                if (code == 0) {
                                    builder.setIconFile(file);
                                    innerShowShareDialog(builder, isAppendShareFrom, fromSource);
                                } else {
                                    ShareToast.showMsg("图片生成失败，请稍后重试");
                                }
                            }
                        }
                );
            }
            //分享图片地址
            else {
                // Style 1 with a caller image shows the dialog for an image share; the channel
                // method downloads the image after a click.
                builder.shareType = ShareType.SHARE;
                innerShowShareDialog(builder, isAppendShareFrom, fromSource);
            }
        }
        else {
            innerShowShareDialog(builder, isAppendShareFrom, fromSource);
        }
    }

}

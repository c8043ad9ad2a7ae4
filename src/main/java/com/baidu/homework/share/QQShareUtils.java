/*
 * Builds and launches QQ and Qzone shares through the Tencent SDK, plus a direct file-send intent
 * to the QQ app. Each public share method first calls initTencent, which creates an SDK instance
 * with the configured QQ key and returns null when QQ is not installed; the caller's ShareCallback
 * then gets onError and nothing else happens. Otherwise a parameter Bundle is filled and passed to
 * shareToQQ or shareToQzone, together with a listener from setActivityCallback. That listener
 * forwards SDK results to the ShareCallback and is also registered on the activity. Any Throwable
 * during a share is caught and printed, so callers never see an exception.
 */
package com.baidu.homework.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.homework.common.ui.dialog.DialogUtil;
import com.baidu.homework.common.utils.Target26AdaptatUtil;
import com.baidu.homework.share.utils.ReflexMethodUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

public class QQShareUtils {


    /**
     * Joins name=value with & when the url already contains a question mark, otherwise with ?, and
     * returns the url unchanged when name or value is empty. For example, ("h?a=1", "sharePath",
     * "2") gives "h?a=1&sharePath=2", while ("h", "sharePath", "2") gives "h?sharePath=2".
     */
    public static String addParam(String url, String name, String value) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            if (!TextUtils.isEmpty(url) && url.contains("?")) {
                url = url + "&" + name + "=" + value;
            } else {
                url = url + "?" + name + "=" + value;
            }
            return url;
        } else {
            return url;
        }
    }

    /**
     * Adapts SDK events to ShareCallback: the completion result object is discarded, errors pass
     * only the UiError message, and warnings are dropped.
     */
    private static IUiListener createCallbackListener(final ShareCallback callback) {
        return new IUiListener() {
            @Override
            public void onComplete(Object arg0) {
                callback.onComplete();
            }

            @Override
            public void onError(UiError error) {
                callback.onError(error.errorMessage);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onWarning(int warning) {
            }
        };
    }

    /**
     * Creates the SDK instance from the QQ key in ShareConfig, the application context and the
     * file provider authority, and sets the SDK's permission-granted flag. It returns null when QQ
     * is not installed, which every share method checks before building its request.
     */
    private static Tencent initTencent(Activity activity) {
        Tencent tencent = Tencent.createInstance(Share.getShareConfig().getQQKey(), activity.getApplicationContext(), Target26AdaptatUtil.UTHORITY);
        Tencent.setIsPermissionGranted(true);
        if(tencent.isQQInstalled(activity)) {
            return tencent;
        } else {
            return null;
        }
    }

    /**
     * The same listener instance goes to the activity by a reflective call to a method named
     * setIUiListener, again directly when the activity implements ShareUtils.IListenerRegister,
     * and finally to the SDK share call through the return value.
     */
    private static IUiListener setActivityCallback(Activity activity, ShareCallback callback) {
        IUiListener iUiListener = createCallbackListener(callback);
        //注册自己的IUiListener来获取分享结果
        ReflexMethodUtil.invoke(activity,"setIUiListener", IUiListener.class,iUiListener);

        if (activity instanceof ShareUtils.IListenerRegister) {
            ((ShareUtils.IListenerRegister) activity).setIUiListener(iUiListener);
        }

        return iUiListener;
    }

    /**
     * 分享到qq的文件中
     *
     * @param activity
     * @param callback
     */
    public static void shareFileToQQ(Activity activity, File file, ShareCallback callback) {
        try {
            Tencent tencent = initTencent(activity);
            if (tencent == null) {
                callback.onError(activity.getString(R.string.common_qq_not_installed));
                return;
            }

            // A null file is reported only by toast; the callback is not told in this case.
            if (file == null) {
                DialogUtil.showToast(activity, "暂不支持该版本QQ文件分享。", false);
                return;
            }

            //发送
            Intent share = new Intent(Intent.ACTION_SEND);
            // The stream URI comes from the FileProvider helper, which is also given the intent,
            // and the component is pinned to QQ's JumpActivity so the send goes straight to QQ.
            share.putExtra(Intent.EXTRA_STREAM, Target26AdaptatUtil.fileProviderUri(activity, file, share));
            share.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
            share.setPackage("com.tencent.mobileqq");//qq
            share.setType("*/*");//此处可发送多种文件
            // Nothing reports success to the callback on this path, because the intent is
            // fire-and-forget; the transition animation is turned off.
            activity.startActivity(share);
            activity.overridePendingTransition(0, 0);
        } catch (Throwable ex) {
            // Any failure here, such as QQ having no matching activity, shows the same toast as a
            // null file.
            DialogUtil.showToast(activity, "暂不支持该版本QQ文件分享。", false);
            ex.printStackTrace();
        }
    }

    /**
     * qq图片分享
     *
     * @param activity
     * @param imgFile  图片本地文件路径， 图片本地路径
     * @param callback 回调方法
     */
    public static void shareImgToQQ(Activity activity, File imgFile, ShareCallback callback) {
        try {
            Tencent tencent = initTencent(activity);
            if (tencent == null) {
                callback.onError(activity.getString(R.string.common_qq_not_installed));
                return;
            }
            Bundle params = new Bundle();
            params.putInt("req_type", 5);
            params.putString("appName", activity.getString(R.string.app_name));
            // The image path is added only when the file exists; otherwise the request is still
            // sent, just without imageLocalUrl.
            if (imgFile != null && imgFile.exists()) {
                params.putString("imageLocalUrl", imgFile.getAbsolutePath()); //图片本地路径
            }
            tencent.shareToQQ(activity, params, setActivityCallback(activity, callback));
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * qq空间图片分享
     *
     * @param activity
     * @param imgFile  图片本地文件路径， 图片本地路径
     * @param callback 回调方法
     */
    public static void shareImgToQzone(Activity activity, File imgFile, ShareCallback callback) {
        try {
            Tencent tencent = initTencent(activity);
            if (tencent == null) {
                callback.onError(activity.getString(R.string.common_qq_not_installed));
                return;
            }
            Bundle params = new Bundle();
            params.putInt("req_type", 5);
            params.putString("appName", activity.getString(R.string.app_name));
            // cflag is the only parameter that differs from shareImgToQQ, and the request still
            // goes through shareToQQ rather than shareToQzone.
            params.putInt("cflag", 1);
            if (imgFile != null && imgFile.exists()) {
                params.putString("imageLocalUrl", imgFile.getAbsolutePath()); //图片本地路径
            }
            tencent.shareToQQ(activity, params, setActivityCallback(activity, callback));
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    public static void shareInviteQQUser(Activity activity, String title, String summary, File imgFile, String url, ShareCallback callback) {
        try {
            Tencent tencent = initTencent(activity);
            if (tencent == null) {
                callback.onError(activity.getString(R.string.common_qq_not_installed));
                return;
            }
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            // QQ link shares tag the target url with sharePath=2, whereas Qzone link shares use 3.
            // The image is a local file, added only when it exists.
            params.putString("targetUrl", addParam(url, "sharePath", "2"));//跳转链接
            params.putString("appName", activity.getString(R.string.app_name));
            params.putString("title", title);//标题
            params.putString("summary", summary);//描述
            if (imgFile != null && imgFile.exists()) {
                params.putString("imageLocalUrl", imgFile.getAbsolutePath()); //图片本地路径
            }
            tencent.shareToQQ(activity, params, setActivityCallback(activity, callback));
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void shareUrlToQQ(Activity activity, String title, String summary, String imageUrl, String targetUrl, ShareCallback callback) {
        try {
            Tencent tencent = initTencent(activity);
            if (tencent == null) {
                callback.onError(activity.getString(R.string.common_qq_not_installed));
                return;
            }

            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("targetUrl", addParam(targetUrl, "sharePath", "2"));//跳转链接
            params.putString("appName", activity.getString(R.string.app_name));
            params.putString("title", title);//标题
            // Unlike shareInviteQQUser, the image is a remote url, passed as given and put even
            // when null.
            params.putString("imageUrl", imageUrl);
            params.putString("summary", summary);//描述

            tencent.shareToQQ(activity, params, setActivityCallback(activity, callback));
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 分享连接到qq空间
     *
     * @param activity
     * @param title
     * @param summary
     * @param imageUrl
     * @param targetUrl
     * @param callback
     */
    public static void shareUrlToQzone(Activity activity, String title, String summary, String imageUrl, String targetUrl, ShareCallback callback) {
        try {
            Tencent tencent = initTencent(activity);
            if (tencent == null) {
                callback.onError(activity.getString(R.string.common_qq_not_installed));
                return;
            }

            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            // Qzone expects a list of image urls, so the single url is wrapped with a random _dc_
            // parameter, joined by & or ? as in addParam, making each call's url distinct.
            // imageUrl must be non-null: contains would throw, and the catch below would swallow
            // the error without notifying the callback.
            ArrayList<String> list = new ArrayList<String>(1);
            if (imageUrl.contains("?")) {
                list.add(imageUrl + "&_dc_=" + Math.random());
            } else {
                list.add(imageUrl + "?_dc_=" + Math.random());
            }
            params.putStringArrayList("imageUrl", list);
            // No appName is set for Qzone, and the call goes to shareToQzone instead of shareToQQ.
            params.putString("targetUrl", addParam(targetUrl, "sharePath", "3"));
            params.putString("summary", summary);

            tencent.shareToQzone(activity, params, setActivityCallback(activity, callback));
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    /**
     * onComplete fires only through the SDK listener, so the intent-based shareFileToQQ never
     * calls it.
     */
    public interface ShareCallback {

        void onComplete();

        void onError(String reason);

        void onCancel();


    }

}

/*
 * Gives the hybrid web container its app-specific hooks. It resolves web actions through
 * WebActionFactory and picks the hybrid host from CommonData.envJs. It supplies cookies, common
 * request params, the user id and login status from UserManager, builds the share dialog, and
 * provides a downloader that copies an image into the camera folder once storage permissions are
 * held. Many of the other hooks return null, false or an empty bean.
 */
package com.syronix.xiaolushizi.hybrid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.apm.applog.R;
import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.net.Net;
import com.baidu.homework.common.ui.dialog.DialogUtil;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.CookieHelper;
import com.baidu.homework.common.utils.FileUtils;
import com.baidu.homework.share.ShareUtils;
import com.yanzhenjie.permission.Action;
import com.syronix.export.CommonDataBean;
import com.syronix.export.HybridProviderAdapter;
import com.syronix.export.IDownloader;
import com.syronix.export.IDownloaderCallback;
import com.syronix.export.IExportCallback;
import com.syronix.export.IFePay;
import com.syronix.export.IFetchImg;
import com.syronix.export.IFetchImg2;
import com.syronix.export.IImageBrowser;
import com.syronix.export.ILaunchDebugPage;
import com.syronix.export.ILogReport;
import com.syronix.export.ILogin;
import com.syronix.export.IShare;
import com.syronix.xiaolushizi.CocosBridge;
import com.syronix.xiaolushizi.CommonData;
import com.syronix.xiaolushizi.base.BaseApplication;
import com.syronix.xiaolushizi.base.Config;
import com.syronix.xiaolushizi.base.LandscapeWebActivity;
import com.syronix.xiaolushizi.base.ShiziWebActivity;
import com.syronix.xiaolushizi.user.UserBean;
import com.syronix.xiaolushizi.user.UserManager;
import com.brivolix.bangbangshizi.hybrid.DownloadUtils;
import com.brivolix.bangbangshizi.hybrid.WebActionFactory;
import com.brivolix.bangbangshizi.hybrid.actions.DefaultAction;
import com.brivolix.bangbangshizi.hybrid.constraint.HybridWebViewCache;
import com.brivolix.bangbangshizi.hybrid.pay.PayActionImpl;
import com.brivolix.bangbangshizi.hybrid.share.HybridShareImpl;
import com.brivolix.bangbangshizi.hybrid.share2.ShareFacade;
import com.brivolix.bangbangshizi.hybrid.share2.ShareResultHelper;
import com.dradenor.permission.PermissionCheck;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HybridAdapter extends HybridProviderAdapter {
    public HybridAdapter(Application app) {
        super();
        // The Application is handed to the base class's init straight after construction, so the
        // adapter is set up before it is returned.
        init(app);
    }

    public static String convertJsEnvToHost() {
        String jsenv = CommonData.envJs;
        String host;
        if (BaseApplication.isQaOrDebug() && !jsenv.equals("tips") && !jsenv.equals("online")) {
            host = String.format("https://hybrid-%s.qa-host.example", jsenv);
            Log.i("[HybridAdapter]", String.format("[HybridAdapter]debug host is %s", jsenv));
        } else {
            host = "https://hybrid.online-host.example";
        }

        return host;
    }

    private void hybridLogin(JSONObject params) {
        try {
            // Hands the params to the Cocos script function "hybridLogin" as a JSON string. Any
            // exception is printed and swallowed, so the caller never sees a failure.
            CocosBridge.evalCocosTsScript("hybridLogin", params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hybridLogout(JSONObject params) {
        try {
            // Same bridge as hybridLogin, but it calls the script function "hybridLogout".
            CocosBridge.evalCocosTsScript("hybridLogout", params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean hasDefineAction(String actionName) {
        // Whether an action name is known comes entirely from WebActionFactory, the same factory
        // that getAction uses to build it.
        return WebActionFactory.hasAction(actionName);
    }

    @Override
    public WebAction getAction(String actionName) {
        return WebActionFactory.createAction(actionName);
    }

    @Override
    public boolean isDefaultAction(WebAction action) {
        // Only a DefaultAction counts as the default, which is how the container can tell a
        // fallback action from a real one.
        return action instanceof DefaultAction;
    }

    @Override
    public void goBackWindow(int currentActiveWindow) {
        // When the user goes back, the web view cache is trimmed relative to the index of the
        // window that becomes active.
        HybridWebViewCache.getInstance().trimCache(currentActiveWindow);

    }

    @Override
    public String configDefaultOpenWindow() {
        return ShiziWebActivity.class.getName();
    }

    @Override
    public String getLandscapeWebActivity() {
        return LandscapeWebActivity.class.getName();
    }

    @Override
    public String getCommonParams(String path) {
        try {
            // Any Throwable, not just an Exception, ends in an empty string, so callers get ""
            // rather than the unmodified path.
            return Net.appendCommonParams(path);
        } catch (Throwable throwable) {
            return "";
        }
    }

    @Override
    public String getCookie(String addr) {
        // A null header list is swapped for an empty one, so the join yields "" instead of
        // failing. Two cookies, "a=1" and "b=2", come out as "a=1; b=2".
        List<String> cookes = CookieHelper.getCookieHeaders(addr, String.class);
        if (cookes == null) {
            cookes = new ArrayList<>();
        }

        String cookie = TextUtils.join("; ", cookes);
        return cookie;
    }

    @Override
    public ILaunchDebugPage getDebugPageImpl() {
        return null;
    }

    @Override
    public String configRouteMappingFilePath() {
        // The route list URL is the host from convertJsEnvToHost plus a fixed appId and osType.
        // For "tips" the host is the online one, and the extra "&__tips__=1" flag is what sets
        // that environment apart.
        String addr = String.format("%s/sanxia/module/list?appId=%s&osType=android", convertJsEnvToHost(), "shizi");
        if (CommonData.envJs.equals("tips")) {
            addr += "&__tips__=1";
        }
        Log.i("[HybridAdapter]", String.format("[HybridAdapter]final addr:%s", addr));
        return addr;
    }


    @Override
    public String getZybADID() {
        return null;
    }

    @Override
    public String getZybDid() {
        return null;
    }

    @Override
    public long getUid() {
        // -1 is returned when the stored user id is missing or not a number. For example, "" makes
        // parseLong throw, so -1 comes back.
        long uid = -1;
        try {
            uid = Long.parseLong(UserManager.getInstance().getUserID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid;
    }

    @Override
    public CommonDataBean getCommonData() {
        return new CommonDataBean();
    }

    @Override
    public ILogin getLoginImpl() {
        // Only getLoginStatus has logic. login and showReloginDialog do nothing, and
        // syncH5LoginStatus returns false.
        return new ILogin() {
            @Override
            public void login(Activity activity, String str, int i) {

            }

            @Override
            public void showReloginDialog(Activity activity, IExportCallback iExportCallback) {

            }

            @Override
            public boolean getLoginStatus() {
                UserBean userBean = UserManager.getInstance().getUser();
                // A user counts as logged in only when they are not a guest and have a non-empty
                // uss token.
                if (userBean.isGuest() || TextUtils.isEmpty(userBean.getZybUss())) {
                    return false;
                } else return true;
            }

            @Override
            public boolean syncH5LoginStatus(Activity activity, boolean z, @Nullable JSONObject ex) {
                return false;
            }
        };
    }

    @Override
    public IImageBrowser getImageBrowserImpl() {
        return null;
    }

    @Override
    public ILogReport getLogReportImpl() {
        return null;
    }

    @Override
    public IFetchImg getFetchImpl() {
        return null;
    }

    @Override
    public IFetchImg2 getFetchImpl2() {
        return null;
    }

    @Override
    public IFePay getFePayImpl() {
        return new PayActionImpl();
    }

    @Override
    public IShare getShareImpl() {
        return new HybridShareImpl();
    }

    @Override
    public boolean isAbTestGray(String abKey) {
        // Returns false for every key, so no AB gray branch is ever chosen.
        boolean ret = false;
        return ret;
    }

    //是否进行线上插件灰度
    @Override
    public boolean isPluginGray() {
        boolean ret = false;

        return ret;
    }

    @Override
    public String getHost() {
        return Config.getHost();
    }

    @Override
    public void share(Activity activity, String title, String content, String imageUrl, String weiboContent, String shareUrl, String type, List<Integer> shareChannelList, HybridWebView.ReturnCallback callback) {
        try {
            // The helper turns each share outcome and channel into JSON for the web page's
            // callback. A null callback simply skips the reply.
            ShareResultHelper shareResultHelper = new ShareResultHelper(new ShareResultHelper.ShareResultCallback() {
                @Override
                public void shareResultCallback(boolean share, int channelType) {
                    if (callback != null) {
                        callback.call(ShareResultHelper.convertShareResultToJSON(share, channelType));
                    }
                }
            }) {
                @Override
                public void onShareChannelClick(ShareUtils.ShareChannel shareChannel) {
                    super.onShareChannelClick(shareChannel);
                }
            };
            // An empty title falls back to the app name resource, and null content becomes ""
            // before the builder gets it.
            if (TextUtils.isEmpty(title)) {
                title = activity.getString(R.string.app_name);
            }
            if (TextUtils.isEmpty(content)) {
                content = "";
            }

            // Both lines test shareUrl. When it is empty, the fallback URL is used and the weibo
            // text becomes title + that URL. Otherwise weiboContent is passed on exactly as given.
            String tempShareUrl = TextUtils.isEmpty(shareUrl) ? "https://a.app.qq.com/o/simple.jsp?pkgname=com.syronix.bangbangshizi&g_f=991653" : shareUrl;
            String tempWeiboUrl = TextUtils.isEmpty(shareUrl) ? (title + tempShareUrl) : weiboContent;

            // An empty type falls back to a fixed origin tag, so the share is always tagged with
            // some origin.
            if (TextUtils.isEmpty(type)) {
                type = "Native_Share_WebActivity_Show_Share_Btn";
            }

            // imageUrl is also looked up as a raw resource name in the app's package.
            // getIdentifier returns 0 when no such resource exists, as for a real URL, so
            // shareRawId is then 0.
            int shareRawId = activity.getResources().getIdentifier(imageUrl, "raw", activity.getPackageName());
            ShareUtils.ShareBuilder shareBuilder = new ShareUtils.ShareBuilder()
                    .setActivity(activity)
                    .setTitle(title)
                    .setContent(content)
                    .setUrl(tempShareUrl)
                    .setWeiboContent(tempWeiboUrl)
                    .setOrigin(type)
                    .setImageUrl(imageUrl)
                    .setRawId(shareRawId)
                    .setShareType(ShareUtils.ShareType.SHARE_NG)
                    .listen(shareResultHelper.listener)
                    .typeList(shareChannelList);
            // Building and showing the dialog sit inside one try. If anything throws, the
            // exception is printed and the callback is not called.
            ShareFacade.showShareDialog(shareBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IDownloader getDownloaderImpl() {
        return new IDownloader() {
            @Override
            public void saveFileToGalaxy(Activity activity, final String filPath, final IDownloaderCallback callback) {
                //检测相册读写权限...
                String[] PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"};//读写权限
                // Both storage permissions must already be held to save at once. Otherwise they
                // are requested, and the save runs only from the granted action.
                if (PermissionCheck.hasPermissions(activity, PERMISSIONS)) {
                    toSave(activity, filPath, callback);
                } else {
                    Action<List<String>> granted = new Action<List<String>>() {
                        //用户同意授权
                        @Override
                        public void onAction(List<String> permissions) {
                            toSave(activity, filPath, callback);
                        }
                    };

                    // On denial, a dialog explains the missing storage permission. Its right
                    // button opens the system settings page and shows a toast if that throws; its
                    // left button does nothing.
                    Action<List<String>> denied = new Action<List<String>>() {
                        //用户拒绝授权
                        @Override
                        public void onAction(List<String> permissions) {


                            DialogUtil dialogUtil = new DialogUtil();
                            dialogUtil.showOrientDialog(
                                    activity,
                                    "温馨提示",
                                    "取消",
                                    "去设置",
                                    new DialogUtil.ButtonClickListener() {
                                        @Override
                                        public void OnRightButtonClick() {
                                            try {
                                                PermissionCheck.launchSettingPage(
                                                        activity,
                                                        -1);
                                            } catch (Exception e) {
                                                DialogUtil.showToast("设置打开失败，请手动到设置页面修改！");
                                            }
                                        }

                                        @Override
                                        public void OnLeftButtonClick() {

                                        }
                                    },
                                    "读写手机存储权限未开启\r\n请去系统设置打开权限",
                                    false,
                                    false,
                                    null
                            );

                        }
                    };

                    // Passes the granted and denied actions to the permission check so exactly one
                    // of them runs once the user answers.
                    PermissionCheck.checkPermission(activity, granted, denied, PERMISSIONS);
                }

            }

            @Override
            public void systemDownload(Context context, int type, String url, String fileId, String fileName, IDownloaderCallback callback) {
                DownloadUtils.download(context, 0, url, fileId, fileName);
            }

            /**
             * 保存到相册
             */
            private void toSave(Activity activity, String imagePath, IDownloaderCallback callback) {

                Uri uri = Uri.parse(imagePath);
                File file = new File(uri.getPath());
                if (!file.exists()) {
                    callback.downloaderCallback(true);
                    return;
                }

                // Copies go to DCIM/Camera under external storage. Each file is named from the
                // current millisecond with a ".jpg" suffix, so saves made in different
                // milliseconds do not overwrite each other.
                String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator
                        + "Camera" + File.separator;
                try {
                    String fileName = System.currentTimeMillis() + "";
                    File saveFile = new File(path, fileName + ".jpg");
                    FileUtils.copy(file, saveFile);
                    // The media scanner broadcast makes the gallery index the new file; it is sent
                    // only after the copy succeeds.
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveFile.getPath()))));
                    callback.downloaderCallback(false);
                } catch (IOException e) {
                    callback.downloaderCallback(true);
                    e.printStackTrace();
                }
            }


        };
    }

}

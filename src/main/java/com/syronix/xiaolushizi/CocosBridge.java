/*
 * Routes calls between the Cocos script layer and Android native code. Script code enters through
 * callNative with a method name and JSON text. That text is parsed once and then handled on the UI
 * thread by SDK helpers for login, payment, recording, permissions and tracking. Replies go back
 * through callCocosWithObj or evalCocosTsScript, which escape their arguments and run
 * window['CocosCaller'] on the GL thread, while web pages enter through callNativeWithFeCallback
 * and are answered through a HybridWebView.ReturnCallback. Static state is shared across calls:
 * the activity stored by onCreator or pubInit must be set before any dispatch, handleUrl carries a
 * page URL from callAction to showHideenWebView, and mCurrentNapHelper links a running payment to
 * its timeout message.
 */
package com.syronix.xiaolushizi;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.base.ICallback;
import com.baidu.homework.base.NetConfig;
import com.baidu.homework.common.net.Net;
import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.statistics.StatisticsBase;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.CookieHelper;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.common.work.TaskUtils;
import com.google.gson.Gson;
import com.homework.abtest.AbTestEntry;
import com.homework.abtest.model.ABItemBean;
import com.tencent.bugly.crashreport.BuglyLog;
import com.syronix.action.HybridActionManager;
import com.syronix.baseutil.AntiSpam;
import com.syronix.common.web.CookieManager;
import com.syronix.rlog.logger.AppErrorEvent;
import com.syronix.rlog.logger.CommonBaseEvent;
import com.syronix.router.RouterManager;
import com.syronix.sdk.third.ThirdSdk;
import com.syronix.xiaolushizi.base.BBSZNaPayRequestParams;
import com.syronix.xiaolushizi.base.BaseApplication;
import com.syronix.xiaolushizi.base.Config;
import com.syronix.xiaolushizi.base.ShiziWebActivity;
import com.syronix.xiaolushizi.common.OaUtils;
import com.syronix.xiaolushizi.hybrid.FeCallActions;
import com.syronix.xiaolushizi.hybrid.HybridAdapter;
import com.syronix.xiaolushizi.push.PushMessageHandler;
import com.syronix.xiaolushizi.user.UserBean;
import com.syronix.xiaolushizi.user.UserManager;
import com.syronix.xiaolushizi.util.AudioRecorderUtil;
import com.syronix.xiaolushizi.util.COSUtil;
import com.syronix.xiaolushizi.util.ComUtil;
import com.syronix.xiaolushizi.util.CopyTextToClipboard;
import com.syronix.xiaolushizi.util.MultipleUtil;
import com.syronix.xiaolushizi.util.PCMRecorder;
import com.syronix.xiaolushizi.util.PermissionUtil;
import com.brivolix.bangbangshizi.JiguangLoginProxy;
import com.brivolix.bangbangshizi.LoginCocosUtils;
import com.brivolix.bangbangshizi.PendingCocosCall;
import com.brivolix.bangbangshizi.TraceRoute;
import com.dradenor.base.ExceptionReporter;
import com.dradenor.doraemon.tracker.ZybTracker;
import com.dradenor.infra.napay.api.Env;
import com.dradenor.infra.napay.api.GlobalParamsManager;
import com.dradenor.infra.napay.api.INapPayResult;
import com.dradenor.infra.napay.api.NaPayHelper;
import com.dradenor.infra.napay.api.NaPayResult;
import com.dradenor.nlog.statistics.Statistics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;

/**
 * Every member is static, so all callers share one activity reference, one saved page URL and one
 * pending payment helper.
 */
public class CocosBridge {
    // Tag
    private static   final String LogTag = "CocosBrideTag";
    // Handle Url
    public static String handleUrl = "";
    // app
    private static AppActivity app;
    /**
     * Payment helper of the most recent AndroidNaPay call. It is stored before pay() starts and
     * cleared either by that payment's own result callback or by a NaPayTimeOut whose requestNo
     * matches this helper's params.
     */
    private static  NaPayHelper mCurrentNapHelper;
    public  static Application application;

    // 退出app
    private static void adapterSysExit() {
        // Kills each process returned by getRunningAppProcesses other than the current one first,
        // then the current process, so the caller's own process is always the last one targeted;
        // System.exit follows as a final step.
        ActivityManager process = (ActivityManager) AppActivity.activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = process.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            int pid = appProcess.pid; // pid
            if (pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    // 回调js
    public static void callCocosWithObj(String methodName, final HashMap map) {
        final JSONObject json = new JSONObject(map);

        // Script evaluation has to happen on the Cocos GL thread, so the JSON text is produced and
        // evaluated inside the posted Runnable rather than on the calling thread.
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                final String params = json.toJSONString();
                // The window['CocosCaller']&& guard turns the expression into a no-op when the
                // script side has not defined the caller yet. Both arguments are escaped because
                // they sit inside single-quoted JS literals, so a value such as it's arrives in
                // the script as it\'s.
                Cocos2dxJavascriptJavaBridge.evalString(String.format("window['CocosCaller']&&window['CocosCaller']('%s','%s')", escapeJsString(methodName), escapeJsString(params)));
            }
        });
    }

    // 回调到js
    public static void evalCocosTsScript(final String methodName,final String params){
        // Unlike callCocosWithObj, the caller passes already-serialized text, and
        // window['CocosCaller'] is invoked without the existence check. The log line runs on the
        // calling thread, before the script is queued.
        Log.i(LogTag, "call Cocos | " + methodName + " | " + params);
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                //开始回调
                Cocos2dxJavascriptJavaBridge.evalString(String.format("window['CocosCaller']('%s','%s')", escapeJsString(methodName), escapeJsString(params)));
            }
        });
    }

    // 转义为 js 单引号字符串内容
    private static String escapeJsString(String value) {
        // Null becomes the four characters null, which the templates then wrap in quotes, so the
        // script receives the string 'null' rather than a null value.
        if (value == null) {
            return "null";
        }
        // Reserving the length plus 16 leaves room for a few escapes before the builder has to
        // grow; it affects only allocation, not output.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // Each input character is examined exactly once, so backslashes added as escapes
                // are never escaped a second time.
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // U+2028 and U+2029 count as line terminators inside JS string literals, so
                // leaving them raw would end the quoted string early and break the evaluated
                // expression.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default:
                    // Other control characters and both angle brackets become a backslash, a u and
                    // four lowercase hex digits: a tab (code 9) becomes backslash u 0009, and <
                    // (code 60) becomes backslash u 003c. All remaining characters are appended
                    // unchanged.
                    if (c < 0x20 || c == '<' || c == '>') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    // js调用native
    public static void callNative(final String methodName,final String params) {

        Log.i(LogTag, methodName);
        // The parse happens on the calling thread, before the work is posted, so every case below
        // reads the object as it was at call time and runs on the UI thread.
        final JSONObject json = JSON.parseObject(params);

        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dispatch uses the exact, case-sensitive method name. The position of default
                // among the cases does not affect matching, so setGlobalParam placed after it is
                // still reached.
                switch (methodName){
                    case "adapterSysExit":
                        adapterSysExit();
                        break;
                    case "getDeviceInfo":
                        ThirdSdk.getInstance().getDeviceInfo(json);
                        break;
                    case "switchFeRouter":
                        // Switching the hybrid host also drops all cookies and the saved user, so
                        // no session from the previous host is carried over.
                        String env = HybridAdapter.convertJsEnvToHost();
                        RouterManager.instance().debugDownloadRouterAtOnce(env);
                        Log.i(LogTag, String.format("switch hybrid host to=%s", env));
                        CookieManager.getInstance().removeAllCookie();
                        UserManager.getInstance().clearUser();
                        Statistics.INSTANCE.onNlogStatEvent("switchFeRouter");
                        break;
                    case "getVivoOpenid":
                        json.getString("acessToken");
                        break;
                    case "callAction":
                        try {
                            handleCallAction(json);
                            // handleUrl is updated only after handleCallAction returns normally,
                            // so a failing action leaves the previously saved URL in place for a
                            // later showHideenWebView.
                            handleUrl = json.getJSONObject("params").getString("pageUrl");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "showHideenWebView": {
                        JSONObject action = new JSONObject();
                        // Builds the same request shape that callAction receives, with action
                        // core_openWindow and params.pageUrl, from the URL saved by the last
                        // successful callAction.
                        action.put("action", "core_openWindow");
                        JSONObject params = new JSONObject();
                        params.put("pageUrl", handleUrl);
                        action.put("params", params);
                        try {
                            handleCallAction(action);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case "callPhone":
                        MultipleUtil.jumpToDial(json.getString("phoneNum"));
                        break;
                    case "hideWebView":
                        //隐藏webView
                        if (ShiziWebActivity.activity != null) {
                            ShiziWebActivity.activity.closePage();
                        }
                        break;
                    case "getAppVersion":
                        DeviceSdk.mSelf.getAppVersion();
                        break;
                    case "updatePackage":
                        PackageSdk.mSelf.downloadApk(json.getString("apkUrl"));
                        json.getString("apkUrl");
                        break;
                    case "changeDownLoadApkState":
                        PackageSdk.mSelf.changeDownLoadApkState(json.getInteger("downLoadState"));
                        break;
                    case "wechatLogin":
                        IWechatSdk.mSelf.wxLogin();
                        break;
                    case "wxShareURL":
                        IWechatSdk.ShareURL(json.getString("url"), json.getString("title"), json.getString("description"), json.getInteger("type"));
                        break;
                    case "wxShareMiniProgram":
                        IWechatSdk.ShareMiniProgram(json.getString("programId"), json.getString("miniPath"), json.getInteger("type"), json.getString("miniTitle"), json.getString("picPath"), json.getInteger("width"), json.getInteger("height"));
                        break;
                    case "wxShareBase64Img":
                        IWechatSdk.ShareBase64Img(json.getString("imgBase64"), json.getInteger("type"), json.getInteger("width"), json.getInteger("height"));
                        break;
                    case "wxShareImg":
                        IWechatSdk.ShareImg(json.getString("path"), json.getInteger("type"), json.getInteger("width"), json.getInteger("height"));
                        break;
                    case "wxShareText":
                        IWechatSdk.ShareText(json.getString("msg"), json.getString("type"));
                        break;
                    case "wxLaunchMiniProgram":
                        IWechatSdk.wxLaunchMiniProgram(json.getString("id"), json.getString("path"), json.getInteger("type"));
                        break;
                    case "setTrackerEnableTest":
                        // The success and error listeners ignore their results, so the script
                        // learns nothing of the outcome here; the current state can be read later
                        // through getDataForNative with getTrackerEnableTest.
                        boolean isTest = json.getBoolean("isTrackTest");
                        ZybTracker.INSTANCE.enableTest(isTest, new Net.SuccessListener<Boolean>() {
                            @Override
                            public void onResponse(Boolean response) {

                            }
                        }, new Net.ErrorListener() {
                            @Override
                            public void onErrorResponse(NetError error) {

                            }
                        });
                        break;
                    case "trackerEvent": {
                        JSONArray params = json.getJSONArray("params");
                        // Global parameters are merged into the params array by
                        // TrackerSdk.wrapGlobalParams, and each element is then converted to a
                        // String and passed as an array.
                        JSONArray wrapParams = TrackerSdk.wrapGlobalParams(params);
                        TrackerSdk.trackerEvent(json.getString("type"), json.getString("event"), wrapParams.toJavaList(String.class).toArray(new String[]{}));
                        break;
                    }
                    case "trackerEventRLog":
                        String rLogType = json.getString("rlog_type");
                        // Only the four listed rlog_type values are forwarded; any other value is
                        // dropped without a log.
                        if(rLogType.equals("dot")){
                            TrackerSdk.trackerRLogDot(json);
                        }else if(rLogType.equals("perf")){
                            TrackerSdk.trackerRLogPerf(json);
                        }else if (rLogType.equals("error")){
                            TrackerSdk.trackerRLogError(json);
                        }else if (rLogType.equals("state")){
                            TrackerSdk.trackerRLogState(json);
                        }
                        break;
                    case "getNAABTest":
                        String block = json.getString("abtest_key");
                        // func_id is echoed back in every reply so the script side can pair
                        // replies with requests. When no item exists for abtest_key, the reply
                        // carries only func_id, for example {"func_id":3}.
                        int func_id = json.getIntValue("func_id");
                        ABItemBean itemBean = AbTestEntry.getItemBean(block);
                        JSONObject data = new JSONObject();
                        data.put("func_id", func_id);
                        if (itemBean != null) {
                            data.put("key", itemBean.getKey());
                            data.put("value", itemBean.getValue());
                            data.put("type", itemBean.getType());
                            data.put("versionId", itemBean.getVersionId());
                            data.put("experimentId", itemBean.getExperimentId());
                            Log.i("getNAABTest", data.toString());
                        }
                        evalCocosTsScript("getNAABTestCallback", data.toString());
                        break;
                    case "cocosABTestOpenCronet":
                        BaseApplication.intZybNetwork();
                        break;
                    case "CronetSwitch":
                        int cronetSwitch = json.getInteger("cronetSwitch");
                        // Only the value 2 enables the feature; any other number, such as 1,
                        // writes false to both the HTTP and the WebSocket preference.
                        PreferenceUtils.setBoolean(CommonPreference.KEY_CRONET_HTTP_ENABLED, cronetSwitch == 2);
                        PreferenceUtils.setBoolean(CommonPreference.KEY_CRONET_WEBSOCKET_ENABLED,  cronetSwitch == 2);
                        break;
                    case "setEnvOnline":
                        String envJs = json.getString("env");
                        // setEnv updates Config and CommonData first, and Config.BBExtend then
                        // receives the same raw string.
                        setEnv(envJs);
                        Config.BBExtend.updateEnv(envJs);
                        break;
                    case "PCMRecordPeakPower":
                        PCMRecorder.getInstance().peakVoicePower();
                        break;
                    case "getShuPing":
                        app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case "getHenPing":
                        app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case "setSceneInfo":
                        // Stores the parsed request object itself in CommonData.sceneInfo,
                        // replacing any earlier scene information.
                        CommonData.sceneInfo = json;
                        break;
                    case "agreePrivacyPolicy":
                        // The environment is set before onCreateInit runs, so initialization sees
                        // the chosen environment. The script is told AgreePrivacyPolicy, with an
                        // empty object as params, only from the ICallback passed to onCreateInit.
                        setEnv(json.getString("env"));
                        BaseApplication.mSelf.onCreateInit(new ICallback() {
                            @Override
                            public void call() {
                                evalCocosTsScript("AgreePrivacyPolicy", "{}");
                            }
                        });

                        break;
                    case "hookLogin":
                        try {
                            UserBean userBean = new UserBean.Builder()
                                    .setUserName(json.getString("uname"))
                                    .setFresh(json.getBoolean("isFresh"))
                                    .setUid(json.getString("uid"))
                                    .setZybUss(json.getString("zybuss"))
                                    .setGuest(json.getBoolean("isGuest"))
                                    .build();
                            // An empty zybuss clears all cookies before the user is saved, so a
                            // bean without a session value is not paired with an older session
                            // cookie. Any throwable from building or saving is reported instead of
                            // escaping the UI thread.
                            if(TextUtils.isEmpty(userBean.getZybUss())){
                                CookieManager.getInstance().removeAllCookie();
                            }
                            UserManager.getInstance().saveUser(userBean);
                            Statistics.INSTANCE.onNlogStatEvent("hookLogin", "uid", json.getString("uid"));
                        } catch (Throwable throwable) {
                            ExceptionReporter.report(throwable);
                        }
                        Log.i(LogTag, "hook-login suc!");
                        break;
                    case "hookLogout":
                        try {
                            UserManager.getInstance().clearUser();
                            CookieManager.getInstance().removeAllCookie();
                            Statistics.INSTANCE.onNlogStatEvent("hookLogout");
                        } catch (Throwable throwable) {
                            ExceptionReporter.report(throwable);
                        }
                        Log.i(LogTag, "hook-logout suc!");
                        break;
                    case "synchronizeZYBUSS":
                        try {
                            // Unlike hookLogin, the raw params text is bound directly onto
                            // UserBean by field name rather than through the builder.
                            UserBean syncUserBean = JSON.parseObject(params, UserBean.class);
                            if (TextUtils.isEmpty(syncUserBean.getZybUss())) {
                                CookieManager.getInstance().removeAllCookie();
                            }
                            UserManager.getInstance().saveUser(syncUserBean);
                            Statistics.INSTANCE.onNlogStatEvent("synchronizeZYBUSS");
                        } catch (Throwable throwable) {
                            ExceptionReporter.report(throwable);
                        }
                        // The three setupCookie calls sit after the try block, so they run even
                        // when parsing or saving the user failed.
                        CookieHelper.setupCookie(NetConfig.getHost());
                        CookieHelper.setupCookie("http://pluto-base-e.app.example");
                        CookieHelper.setupCookie(NetConfig.getHost("sell"));
                        break;
                    case "writeToPasteBoard":
                        CopyTextToClipboard.writeToPasteBoard(json.getString("text"));
                        break;
                    case "readFromPasteBoard":
                        CopyTextToClipboard.readFromPasteBoard();
                        break;
                    case "getAnsitpamForNative":
                        getAnsitpamForNative(json);
                        break;
                    case "pushMessage":
                        PushMessageHandler.pushMessage();
                        // After the push message is handled, any calls queued in PendingCocosCall
                        // are run.
                        PendingCocosCall.getInstance().runPending();
                        break;
                    case "jumpToThirdLogin":
                        ThirdSdk.getInstance().jumpToThirdLogin();
                        break;
                    case "jumpToShopDownPinYin":
                        ThirdSdk.getInstance().jumpToShopDownPinYin();
                        break;
                    case "startVoiceTest":
                        String word = json.getString("word");
                        VoiceTestSdk.startTest(word);
                        break;
                    case "endVoiceTest":
                        VoiceTestSdk.endTest();
                        break;
                    case "checkPermission":
                        JSONArray permissionArray = json.getJSONArray("params");
                        // params is a JSON array of permission names. They are converted by
                        // PermissionSdk.mSelf.convertPermission before the static checkPermission
                        // receives them.
                        String[] dstPermission = permissionArray.toArray(new String[0]);
                        String[] resultList = PermissionSdk.mSelf.convertPermission(dstPermission);
                        PermissionSdk.checkPermission(resultList);
                        break;
                    case "stopRecording":
                        AudioRecorderUtil.stopRecording();
                        break;
                    case "startRecording":
                        AudioRecorderUtil.startRecording(json.getString("recordPath"));
                        break;
                    case "stopPlaying":
                        AudioRecorderUtil.stopPlaying();
                        break;
                    case "startPlaying":
                        AudioRecorderUtil.startPlaying(json.getString("recordPath"));
                        break;
                    case "downloadAPK":
                        DownloaderSdk.openBrowser(json.getString("url"));
                        break;
                    case "gotoSysSetting":
                        try {
                            // Starting the settings activity can throw, for example
                            // ActivityNotFoundException when nothing handles ACTION_SETTINGS; the
                            // catch keeps that from crashing the UI thread.
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            app.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "checkAudioPermission":
                        PermissionSdk.mSelf.checkAudioPermission();
                        break;
                    case "gotoSetting":
                        PermissionSdk.mSelf.gotoSetting();
                        break;
                    case "startCameraTakePhoto":
                        PermissionSdk.checkCameraPermission();
                        break;
                    case "checkNotificationPermission":
                        PermissionSdk.checkNotificationPermission();
                        break;
                    case "openNotificationPermission":
                        PermissionSdk.mSelf.openNotificationPermission();
                        break;
                    case "getFreeDiskSpaceInBytes":
                        long freeDiskSpaceInBytes = DeviceSdk.getSDCardAvailableSize();
                        // The reply puts the byte count from DeviceSdk.getSDCardAvailableSize
                        // under the key params, so the script receives it as a JSON number.
                        callCocosWithObj("getFreeDiskSpaceInBytesCallback",new HashMap(){{
                            put("params",freeDiskSpaceInBytes);
                        }});
                        break;
                    case "afterReadPhoneState":
                        OaUtils.INSTANCE.initMdid();
                        break;
                    case "startPreLogin":
                        // With null callbacks, pre-login and fast login start without sending any
                        // reply from here; the web path makes the same calls with callbacks in
                        // feGetDevicePhone and feFastLogin.
                        LoginCocosUtils.perLogin(null);
                        break;
                    case "clearPreLoginCache":
                        LoginCocosUtils.clearPreLoginCache();
                        break;
                    case "startLoginFast":
                        LoginCocosUtils.loginFast(null);
                        break;
                    case "openOtherApp":
                        ComUtil.openOtherApp(json.getString("url"));
                        break;
                    case "openSystemShop":
                        ComUtil.openSystemShop(json.getString("package_name"), json.getString("download_url"));
                        break;
                    case "openAppMarketFeedback":
                        ComUtil.openAppMarketFeedback(json.getString("package_name"));
                        break;
                    case "cosUploadFiles":
                        COSUtil.uploadFiles(json);
                        break;
                    case "startTraceRoute":
                        TraceRoute.start2(json.getString("domain"));
                        break;
                    case "showWebView": {
                        // AntiSpam.init runs before the web view is shown. The size and offset
                        // come from the top-level keys w, h, l and t, while the URL comes from
                        // params.pageUrl; getIntValue yields 0 for any key that is missing.
                        AntiSpam.init();
                        JSONObject params = json.getJSONObject("params");
                        String pageUrl = params.getString("pageUrl");
                        int width = json.getIntValue("w");
                        int height = json.getIntValue("h");
                        int left = json.getIntValue("l");
                        int top = json.getIntValue("t");
                        app.getWebViewDelegate().showWebView(app.getRootLayout(), pageUrl, width, height, left, top);
                        break;
                    }
                    case "dismissWebView":
                        app.getWebViewDelegate().dismissWebView(app.getRootLayout());
                        break;
                    case "showSplashVideo":
                        app.pubShowSplashVideo();
                        break;
                    case "hideSplashVideo":
                        app.pubHideSplashVideo();
                        break;
                    case "getAudioPermission":
                        boolean isHasPermission = PermissionUtil.isHasRecordPermission(app);
                        System.out.println("getAudioPermission ,isAudioOpen:" + isHasPermission);
                        // The reply key is isAudioOpen, holding the boolean from
                        // PermissionUtil.isHasRecordPermission.
                        callCocosWithObj("GetAudioPermission", new HashMap() {
                            {
                                put("isAudioOpen", isHasPermission);
                            }
                        });

                        break;
                    case "startPCMRecord":
                        String path = json.getString("path");
                        int samleRate = json.getInteger("samples");
                        int channelNum= json.getInteger("channels");
                        PCMRecorder.getInstance().startRecord(path,samleRate,channelNum);
                        break;
                    case "saveBase64Img":
                        String content = json.getString("content");
                        MultipleUtil.saveBase64Img(content);
                        break;
                    case "SaveImageFile":
                        String filePath = json.getString("filePath");
                        MultipleUtil.saveTextureToLocal(filePath);
                        break;
                    case "stopPCMRecord":
                        PCMRecorder.getInstance().stopRecord();
                        break;
                    case "startEva":
                        VoiceBridge.getInstance().start(json);
                        break;
                    case "cancelEva":
                        VoiceBridge.getInstance().cancel();
                        break;
                    case "stopEva":
                        VoiceBridge.getInstance().stop();
                        break;
                    case "AndroidNaPay":

                        // Global payment parameters are set before the helper is created. The
                        // online Config environment maps to Env.ONLINE with an empty HttpDNS URL,
                        // and every other environment maps to Env.SHIP with a fixed HttpDNS host.
                        if (Config.getEnv() == Config.Env.ONLINE) {
                            GlobalParamsManager.getGlobalParams().setEnv(Env.ONLINE);
                            GlobalParamsManager.getGlobalParams().setHttpDnsUrl("");
                        } else {
                            GlobalParamsManager.getGlobalParams().setEnv(Env.SHIP);
                            GlobalParamsManager.getGlobalParams().setHttpDnsUrl("sell-test-e.app.example");
                        }
                        int napPayType = json.getIntValue("payType");
                        long skuId = json.getLongValue("skuId");
                        int orderType = json.getIntValue("orderType");
                        int requestNo = json.getIntValue("requestNo");
                        String payIds = json.getString("payIds");
                        String payToken = json.getString("payToken");
                        String sign = json.getString("sign");
                        long timeStamp = json.getLongValue("timestamp");
                        String hyFrom = json.getString("hyFrom");
                        // napPayShow is fixed at 1 for every request. The other fields come from
                        // the script, and getIntValue and getLongValue give 0 for missing numbers.
                        int napPayShow = 1;
                        BBSZNaPayRequestParams requestParams = new BBSZNaPayRequestParams(skuId, napPayType, orderType, napPayShow, payIds, payToken, sign, timeStamp, requestNo,hyFrom);
                        INapPayResult callback = new INapPayResult() {
                            @Override
                            public void onPayResult(@NonNull NaPayResult naPayResult) {
                                // The pending reference is cleared only if it still belongs to
                                // this payment, checked by identity through getCallback() == this,
                                // so a late result for an older payment does not drop a newer one
                                // started since.
                                if (mCurrentNapHelper != null && mCurrentNapHelper.getCallback() == this) {
                                    mCurrentNapHelper = null;
                                }
                                // SUCCESS, CANCEL and TIMEOUT all reply with code, while every
                                // other result replies with errMsg instead, so the script side can
                                // tell a failure by which key is present.
                                if (naPayResult == NaPayResult.SUCCESS) {
                                    callCocosWithObj("androidNaPayCallback", new HashMap<String, Object>() {
                                        {
                                            //用来传输参数
                                            put("code", naPayResult.getCode());
                                        }
                                    });
                                    Log.i("AndroidNaPay", "napay success ");
                                } else if (naPayResult == NaPayResult.CANCEL || naPayResult == NaPayResult.TIMEOUT) {
                                    callCocosWithObj("androidNaPayCallback", new HashMap<String, Object>() {
                                        {
                                            //用来传输参数
                                            put("code", naPayResult.getCode());
                                        }
                                    });
                                    Log.e("AndroidNaPay", "napay cancel ");
                                } else {
                                    callCocosWithObj("androidNaPayCallback", new HashMap<String, Object>() {
                                        {
                                            //用来传输参数
                                            put("errMsg", naPayResult.getMsg());
                                        }
                                    });
                                    Log.i("AndroidNaPay", "napay fail");
                                    Log.e("AndroidNaPay", naPayResult.getMsg());
                                    if (naPayResult.getError() != null) {
                                        naPayResult.getError().printStackTrace();
                                    }
                                }
                            }
                        };
                        NaPayHelper naPayHelper = new NaPayHelper(requestParams, callback);
                        // The helper is stored before pay() so that a NaPayTimeOut arriving while
                        // the payment is still running can find it.
                        mCurrentNapHelper = naPayHelper;
                        naPayHelper.pay(app);
                        break;
                    case "crashReportWarning":
                        BuglyLog.w(json.getString("tag"), json.getString("msg"));
                        break;
                    case "crashReportError":
                        BuglyLog.e(json.getString("tag"), json.getString("msg"));
                        break;
                    case "CallCoreCocosCallback":
                        Integer actionID = json.getInteger("actionID");
                        // A missing actionID ends run() through return rather than break, so
                        // nothing else in this case runs. Otherwise the params field is forwarded
                        // as text to FeCallActions.CallReturnCallback.
                        if (actionID == null) {
                            return;
                        }
                        String jsonStr = json.getString("params");
                        FeCallActions.CallReturnCallback(actionID, jsonStr);
                        break;
                    case "resetAntispam":
                        // elapsedRealtime counts time since boot and is not affected by changes to
                        // the wall clock.
                        AntiSpam.resetAntispam(SystemClock.elapsedRealtime());
                        break;
                    case "NaPayTimeOut":
                        // Example: with a pending helper whose request number is 7, a timeout for
                        // 7 calls callTimeout and clears the reference. A timeout for 6, or any
                        // timeout while no helper is pending, sends an AppErrorEvent whose ext1 is
                        // the text 6.
                        if (mCurrentNapHelper != null && mCurrentNapHelper.getParams().getRequestNo() == json.getIntValue("requestNo")) {
                            mCurrentNapHelper.callTimeout();
                            mCurrentNapHelper = null;
                        } else {
                            CommonBaseEvent event = new AppErrorEvent("AndroidNaPayTimeOut", 1);
                            event.setExt1("" + json.getIntValue("requestNo"));
                            RLogRouteUtil.send(event);
                        }
                        break;
                    case "hideSplash":
                        app.hideSplash();
                        break;
                    case "callJSReturn":
                        IWechatSdk.mSelf.callJSReturn();
                        break;

                    default:
                        Log.w(LogTag, "call java method dont found | methodName ===> " + methodName);
                        break;
                    case "setGlobalParam":
                        try {
                            // Every top-level entry with a non-null value becomes a global
                            // statistics property through toString, so numbers and nested objects
                            // arrive as text; for example, 5 becomes "5". Only
                            // NumberFormatException is caught, and entries set before it stay set.
                            for (Map.Entry<String, Object> entry : json.entrySet()) {
                                Object value = entry.getValue();
                                if (value == null) continue;
                                StatisticsBase.setGlobalProperties(entry.getKey(), value.toString());
                            }
                        } catch (NumberFormatException ex) {
                            Log.i("setGlobalParam", "error 设置公参 错误");
                        }
                        break;

                }
            }
        });
    }

    /**
     * Js call fe
     */
    public static void callNativeWithFeCallback(String params, final HybridWebView.ReturnCallback callback) {
        // Runs on the caller's thread and is not posted to the UI thread. Only the open_wxmini and
        // na_for_cocos paths re-enter callNative, which then posts its own work.
        JSONObject object = JSON.parseObject(params);
        Log.i(LogTag, String.format("now calling native fe callback: params=%s", object));
        final String action = object.getString("action");
        switch (action) {
            case "fast_login":
                feFastLogin(callback);
                break;
            case "get_device_phone":
                feGetDevicePhone(callback);
                break;
            case "open_wxmini":
                //检测是否安装微信
                if (IWechatSdk.isWXAppInstalled()) {
                    // The whole request object is forwarded, so callNative reads id, path and type
                    // from its top level. There is no break after this if/else: control falls
                    // through into get_na_user, so the page also receives user info.
                    callNative("wxLaunchMiniProgram", object.toString());
                } else {
                    Toast.makeText(AppActivity.activity.getApplicationContext(), "未安装微信", Toast.LENGTH_SHORT).show();
                }
                // 同样回传用户信息
            case "get_na_user":
                // getNAUserInfo serializes with Gson. If no user is stored, Gson produces the text
                // null, which org.json cannot parse as an object, so feGetUserInfo throws and the
                // only result is an error log.
                String uinfo = getNAUserInfo();
                try {
                    feGetUserInfo(callback, uinfo);
                } catch (Throwable throwable) {
                    Log.e(LogTag, "Userinfo get form na failed!");
                }
                break;
            case "na_for_cocos":
                JSONObject nativeObject = object.getJSONObject("params");
                // The target method name lives inside params under cocosNA, and that same params
                // object, cocosNA included, becomes callNative's params.
                String methodName = nativeObject.getString("cocosNA");
                callNative(methodName, nativeObject.toString());
                break;
            default:
                // Any other action goes to the script side as core_cocos with the whole request,
                // and the web callback receives nothing from here.
                evalCocosTsScript("core_cocos", object.toString());
                break;
        }
    }

    public static AppActivity getApp() {
        return app;
    }

    public static void onCreator(AppActivity mainActivity) {
        // Either this or pubInit must run before any bridge call, because every dispatch and reply
        // goes through the stored activity.
        app = mainActivity;
    }

    public static void pubInit(AppActivity appActivity) {
        // Calls CommonData.getChannel() and discards the result before storing the activity.
        CommonData.getChannel();
        app = appActivity;
    }
    // 获取防spam签名
    public static void getAnsitpamForNative(JSONObject json) {
        final String id = json.getString("httpId");
        JSONArray data = json.getJSONArray("data");
        final List<String> list = data.toJavaList(String.class);
        // The signature is computed by AntiSpam.getSign in TaskUtils' work step, and post returns
        // it together with the same httpId, so the script can match replies when several requests
        // are in flight. callCocosWithObj then queues the reply onto the GL thread.
        TaskUtils.doRapidWork(new TaskUtils.AsyncWorker<String>() {
            @Override
            public String work() {
                return AntiSpam.getSign(list);
            }
            @Override
            public void post(String result) {
                callCocosWithObj("getAntispamForNativeCallBack", new HashMap<String, Object>(){
                    {
                        put("httpId", id);
                        put("data", result);
                    }
                });
            }
        });
    }



    public static boolean isSupposeLoginFastGloal() {
        if (JiguangLoginProxy.isUseJiguangLogin(getApp())) {
            return true;
        }
        return false;
    }

    // 是否安装有微信
    public static String isWeixinAvilible() {
        // Returns fixed JSON text rather than a boolean so that getDataForNative can hand it back
        // unchanged.
        boolean result = IWechatSdk.isWXAppInstalled();
        if (result) {
            return "{\"isWeixinAvilible\":true}";
        }
        return "{\"isWeixinAvilible\":false}";
    }

    // 验证支付宝是否可用
    public static boolean checkAliPayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Resolves a VIEW intent for this URI scheme against the package manager; a non-null
        // component means some installed activity handles it. Both outcomes are logged at error
        // level, and the result is only whether a handler was found.
        ComponentName componentName = intent.resolveActivity(getApp().getPackageManager());
        if (componentName != null) {
            Log.e("checkAliPayInstalled", componentName.toString());
        } else {
            Log.e("checkAliPayInstalled", "null");
        }
        return componentName != null;
    }

    // 检测其他app是否安装
    public static boolean checkOtherAppIsInstall(String tag) {
        return ComUtil.checkOtherAppIsInstall(tag);
    }
    // 获取其他数据
    public static String getDataForNative(String value) {
        // 微信是否安装
        if (value.equals("isWeixinAvilible")) {
            return isWeixinAvilible();
        }
        if (value.equals("getChannel")) {
            return getChannel();
        }
        // 获取埋点测试状态
        if (value.equals("getTrackerEnableTest")) {
            return ZybTracker.INSTANCE.getTestState();
        }
        // Names other than the three above get the empty string. equals is called on value, so
        // value must not be null.
        return "";
    }

    // 获取渠道
    public static String getChannel() {
        HashMap analyzeMap = new HashMap<String, Object>() {
            {
                put("channel", CommonData.getChannel());
            }
        };
        // Example: with channel abc, the returned text is {"channel":"abc"}.
        JSONObject jsonObject = new JSONObject(analyzeMap);
        return jsonObject.toJSONString();
    }

    // 一键登录，把结果回传给前端
    private static void feFastLogin(final HybridWebView.ReturnCallback returnCallback) {
        // Each outcome is wrapped twice: the details map is first turned into JSON text, and that
        // text becomes the value of result. A failure with message x and code 3 therefore reaches
        // the page as a result string holding errDesc x and errCode 3.
        LoginCocosUtils.loginFast(new LoginCocosUtils.LoginCallback() {
            @Override
            public void onLoginFail(String msg, int i) {
                Map result = new HashMap() {
                    {
                        put("errDesc", msg);
                        put("errCode", i);
                    }
                };
                returnCallback.call(new org.json.JSONObject(new HashMap() {
                    {
                        put("result", new org.json.JSONObject(result).toString());
                    }
                }));
            }

            @Override
            public void onLoginSuccess(String phoneuss, String odinid, String userName, int new_user) {
                Map result = new HashMap() {
                    {
                        put("zybss", phoneuss);
                        put("cuid", odinid);
                        put("phoneNum", userName);
                        put("isNewUser", new_user);
                    }
                };
                returnCallback.call(new org.json.JSONObject(new HashMap() {
                    {
                        put("result", new org.json.JSONObject(result).toString());
                    }
                }));
            }
        });
    }

    // 获取一键登录的号码
    private static void feGetDevicePhone(final HybridWebView.ReturnCallback returnCallback) {
        // When the proxy reports no support, the callback is answered at once with errCode 1.
        // Otherwise the answer arrives later from the pre-login callback, carrying secureNum and
        // operator on success.
        if (JiguangLoginProxy.isUseJiguangLogin(AppActivity.activity)) {
            LoginCocosUtils.perLogin(new LoginCocosUtils.PerLoginCallback() {
                @Override
                public void onPerLoginFail(String msg, int i) {
                    Map errorResult = new HashMap() {
                        {
                            put("errDesc", msg);
                            put("errCode", i);
                        }
                    };

                    returnCallback.call(new org.json.JSONObject(new HashMap() {
                        {
                            put("result", new org.json.JSONObject(errorResult).toString());
                        }
                    }));
                }

                @Override
                public void onPerLoginSuccess(String number, int operator) {
                    Map result = new HashMap() {
                        {
                            put("secureNum", number);
                            put("operator", operator);
                        }
                    };
                    returnCallback.call(new org.json.JSONObject(new HashMap() {
                        {
                            put("result", new org.json.JSONObject(result).toString());
                        }
                    }));
                }
            });
        } else {
            Map errorResult = new HashMap() {
                {
                    put("errDesc", "不支持一键登录");
                    put("errCode", 1);
                }
            };

            returnCallback.call(new org.json.JSONObject(new HashMap() {
                {
                    put("result", new org.json.JSONObject(errorResult).toString());
                }
            }));
        }

    }

    // 获取NA的用户信息给webview
    private static void feGetUserInfo(HybridWebView.ReturnCallback callback, String uinfo) throws JSONException {
        // uinfo is parsed and then serialized again, so it must be the text of a JSON object; any
        // other text throws JSONException to the caller.
        callback.call(new org.json.JSONObject(new HashMap() {
            {
                put("result", new org.json.JSONObject(uinfo).toString());
            }
        }));
    }

    // 获取登录信息
    public static String getNAUserInfo() {
        UserBean user = UserManager.getInstance().getUser();
        Gson gson = new Gson();
        String s = gson.toJson(user);
        Log.i(LogTag, "Output na user info");
        return s;
    }
    // 获取预登录的Json
    public static String getPreLoginParam() {
        return LoginCocosUtils.getInstance().toLoginJson();
    }


    /**
     * Js call na
     */
    private static void handleCallAction(JSONObject object) throws Exception {
        String action = object.getString("action");
        WebAction webAction = HybridActionManager.getInstance().getWebAction(null, action);
        // An action name with no registered WebAction returns without error and without any reply.
        if (webAction == null) {
            return;
        }
        JSONObject params = object.getJSONObject("params");
        // The fastjson params are copied into an org.json object because WebAction.onAction takes
        // that type. Query parameters of params.pageUrl are merged after the copy and override
        // same-named keys: pageUrl x?a=1 together with a set to 2 yields a=1.
        org.json.JSONObject newParams = new org.json.JSONObject();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry == null) continue;
                newParams.put(entry.getKey(), entry.getValue());
            }
            handleParseParameter(params.getString("pageUrl"), newParams);
        }
        // This ReturnCallback ignores both result forms, so any value an action returns is
        // dropped.
        webAction.onAction(app, newParams, new HybridWebView.ReturnCallback(null, null) {
            @Override
            public void call(org.json.JSONObject eventResult) {
            }

            @Override
            public void call(String json) {

            }
        });
    }

    // 解析页面中的参数 放到 newParams 一起传给 WebAction
    private static void handleParseParameter(String pageUrl, org.json.JSONObject newParams) {
        // Uri.getQueryParameterNames throws for non-hierarchical URIs such as mailto:x. The catch
        // turns that into a stack trace and leaves newParams as copied. For a repeated name,
        // getQueryParameter supplies only the first decoded value.
        if (TextUtils.isEmpty(pageUrl)) return;
        try {
            Uri uri = Uri.parse(pageUrl);
            Set<String> queryNamesSet = uri.getQueryParameterNames();
            int paramCount = queryNamesSet == null ? 0 : queryNamesSet.size();
            if (paramCount <= 0) return;
            for (String name : queryNamesSet) {
                if (TextUtils.isEmpty(name)) continue;
                newParams.put(name, uri.getQueryParameter(name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // NA回调js
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2233 is handled, by sending callAction with an empty object as params;
        // the result code and data are not read.
        if(requestCode == 2233){
            evalCocosTsScript("callAction", "{}");
        }
    }

    private static void setEnv(String envStr) {
        // Unknown names fall back to ONLINE, but isJSEnvOnline is true only for the exact string
        // online. For example, prod selects the ONLINE config while isJSEnvOnline stays false. A
        // null envStr throws on equals.
        Config.Env env = Config.Env.ONLINE;
        if (envStr.equals("dev")) {
            env = Config.Env.DEV;
        } else if (envStr.equals("test")) {
            env = Config.Env.TEST;
        } else if (envStr.equals("tips")) {
            env = Config.Env.TIPS;
        }
        Config.updateEnv(env);
        CommonData.envJs = envStr;
        CommonData.isJSEnvOnline = envStr.equals("online");
    }
}

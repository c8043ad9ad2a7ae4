/*
 * Holds process-wide app state and runs startup for the Android Application it wraps. The
 * constructor registers service implementations and builds the InitApplication delegate. onCreate
 * installs the context and an activity lifecycle listener, and onCreateInit runs everything else.
 * onCreateInitSelf fills the static version, debug-flag and cuid fields first, because the AB-test
 * parameters, logging and statistics setup that follow read them. An OAID request races a
 * three-second main-thread timeout: a result cancels the pending timeout, and either path ends in
 * AdxModuleTracker logging install events. The static getters and BBAppCallback expose this state
 * to library code.
 */
package com.syronix.xiaolushizi.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.c.a;
import com.apm.applog.R;
import com.baidu.device.DeviceIdProvider;
import com.baidu.homework.base.ICallback;
import com.baidu.homework.base.INetConfig;
import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.net.Net;
import com.baidu.homework.common.statistics.StatisticsBase;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.common.utils.ProcessUtils;
import com.baidu.homework.common.work.TaskUtils;
import com.baidu.homework.permission.api.IPermissionCheckService;
import com.baidu.homework.permission.impl.PermissionCheckServiceImpl;
import com.baidu.homework.share.Share;
import com.baidu.homework.share.ShareConfig;
import com.baidu.homework.share.ShareUtils;
import com.baidu.techain.ac.TH;
import com.homework.abtest.AbTestEntry;
import com.homework.abtest.model.ABItemBean;
import com.homework.abtest.params.CustomParams;
import com.huawei.hms.utils.HMSPackageManager;
import com.syronix.export.HybridConfig;
import com.syronix.export.HybridManager;
import com.syronix.impl.NlogRoutes;
import com.syronix.rlog.api.IRLogService;
import com.syronix.rlog.logger.AppTraceEvent;
import com.syronix.rlog.logger.IRLogInit;
import com.syronix.rlog.logger.RLogService;
import com.syronix.xiaolushizi.CommonData;
import com.syronix.xiaolushizi.CommonPreference;
import com.syronix.xiaolushizi.DeviceSdk;
import com.syronix.xiaolushizi.IWechatSdk;
import com.syronix.xiaolushizi.RLogInitImpl;
import com.syronix.xiaolushizi.RLogRouteUtil;
import com.syronix.xiaolushizi.TrackerSdk;
import com.syronix.xiaolushizi.hybrid.HybridAdapter;
import com.syronix.xiaolushizi.push.PushUtils;
import com.syronix.xiaolushizi.user.UserManager;
import com.syronix.xiaolushizi.util.DeviceUtil;
import com.dradenor.adid.ADidHelper;
import com.dradenor.base.ExceptionReporter;
import com.dradenor.basesdk.union.sdkconfig.ClientConfigMgr;
import com.dradenor.doraemon.tracker.dot.AppCommonStat;
import com.dradenor.fmp.sdk.ZLogManager;
import com.dradenor.log.SLog;
import com.dradenor.net.perf.HttpPerfManager;
import com.dradenor.net.perf.HttpPerfMeter;
import com.dradenor.net.perf.IHttpPerfCallback;
import com.dradenor.net.perf.IHttpPerfConfig;
import com.dradenor.nlog.statistics.Statistics;
import com.dradenor.oaid.OaidCallack;
import com.dradenor.oaid.OaidHelper;
import com.dradenor.oaid.OaidProvider;
import com.dradenor.oaid.OaidResult;
import com.dradenor.oaid.impl.OaidProviderFactory;
import com.dradenor.oaid.impl.OaidProviderRouteImpl;
import com.dradenor.privacy.ContextHolder;
import com.dradenor.router.ServiceFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.cocos2dx.javascript.AppActivity;

import zyb.okhttp3.cronet.CronetBridge;
import zyb.okhttp3.cronet.ErrorHandlerHolder;
import zyb.okhttp3.cronet.RLogCallback;
import zyb.okhttp3.cronet.RLogData;
import zyb.okhttp3.cronet.ReportCallback;
import zyb.okhttp3.cronet.StatCallback;

public class BaseApplication {
    public static final String ABKEY_CRONET_HTTP = "cronet_http";

    public static final String APP_ID = "shizi";

    /**
     * Set in the constructor; the static getters and the init steps read it, so anything called
     * before construction sees null.
     */
    private static Application CONTEXT;

    /**
     * Points to the most recently constructed instance.
     */
    public static BaseApplication mSelf;

    private static String cuid;

    /**
     * Defaults to true, and stays true if initAppInfo cannot read the package info; it becomes
     * false only for a debuggable build.
     */
    private static boolean isReleased = true;

    private static int versionCode;

    private static String versionName = "";

    private String TAG = "BaseApplication";

    /**
     * Held weakly so a finished activity can still be garbage collected; getTopActivity then
     * returns null.
     */
    private static WeakReference<Activity> topActivity;

    /**
     * Bound to the main looper, so the OAID timeout runs on the main thread whichever thread calls
     * getOAID.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private InitApplication mInitApplication;

    /**
     * Handed to StatisticsBase.init in onCreateInitSelf.
     */
    private StatisticsBaseStrategy statisticsStrategyNew = new StatisticsBaseStrategy();

    /**
     * Registration failures are printed and skipped, so the static context, the singleton and the
     * InitApplication delegate are still set afterwards.
     */
    public BaseApplication(Application application) {
        try {
            a.d(application);
            ServiceFactory.register(IRLogInit.class, RLogInitImpl.class);
            ServiceFactory.register(IRLogService.class, RLogService.class);
            NlogRoutes.register();
            ServiceFactory.register(OaidProvider.class, OaidProviderRouteImpl.class);
            ServiceFactory.register(IPermissionCheckService.class, PermissionCheckServiceImpl.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CONTEXT = application;
        mSelf = this;
        mInitApplication = new InitApplication(application, new BBAppCallback());
        ErrorHandlerHolder.init(application);
    }

    /**
     * Reads the stored install stat before overwriting it with 1, so LAUNCH_FIRST is logged only
     * when the value read was 0, while USER_FIRST_STARTAPP_IDFA is logged on every call. If the
     * timeout and a late OAID result both call this, the first call reads 0 and stores 1, and the
     * second reads 1. LAUNCH_FIRST therefore appears once and the other event twice. For the one
     * named channel the events carry two extra arguments and are sent from a new thread.
     */
    private void AdxModuleTracker(String oaid) {
        final CommonPreference preference = CommonPreference.KEY_INSTALL_STAT;
        final int installStat = PreferenceUtils.getInt(preference);
        PreferenceUtils.setInt(preference, 1);
        if (CommonData.getChannel().equals("huawei")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (installStat == 0) {
                        TrackerSdk.logStatEventIgnoreEmpty("LAUNCH_FIRST", "huaweifb", "44");
                    }
                    TrackerSdk.logStatEventIgnoreEmpty("USER_FIRST_STARTAPP_IDFA", "huaweifb", "44");
                }
            }).start();
        } else {
            if (installStat == 0) {
                TrackerSdk.logStatEventIgnoreEmpty("LAUNCH_FIRST");
            }
            TrackerSdk.logStatEventIgnoreEmpty("USER_FIRST_STARTAPP_IDFA");
        }
    }

    /**
     * Overwrites the previous reference on each call; getTopActivity and BBAppCallback read it.
     */
    public static void _setTopActivity(Activity activity) {
        topActivity = new WeakReference<Activity>(activity);
    }

    public static Application getApplication() {
        return CONTEXT;
    }

    public static String getChannel() {
        return CommonData.getChannel();
    }

    public static String getCuid() {
        return cuid;
    }

    public static Activity getTopActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    private void initAppApkInfo() {
        TH.tinvoke(100019, "setDebug", new Class[]{boolean.class}, true);
    }

    /**
     * If reading the package info fails, versionCode stays 0, versionName stays empty and
     * isReleased stays true.
     */
    private void initAppInfo() {
        try {
            PackageManager pm = CONTEXT.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(CONTEXT.getPackageName(),
                PackageManager.GET_SIGNATURES | PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            ApplicationInfo applicationInfo;
            applicationInfo = pm.getApplicationInfo(CONTEXT.getPackageName(), 0);
            // The mask keeps only the debuggable bit, so the result is true exactly when that bit
            // is clear.
            isReleased = ((applicationInfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE) == 0);
        } catch (Throwable throwable) {
        }
        // Outside the try, so cuid is set even when the package lookup throws.
        cuid = CommonData.getCUID();
    }

    /**
     * Configures the Cronet-based network layer: the DNS config with its fallback IPs, the engine
     * switch, a per-process cache directory, HTTP performance metering, and callbacks that route
     * errors, stats and traces into the app's reporters. It reads AB-test items, so AbTestEntry
     * must already be initialised, as onCreateInitSelf does before calling this.
     */
    public static void intZybNetwork() {
        ErrorHandlerHolder.setCommonParam("z-from", APP_ID);

        // An AB item of type "1" supplies the IP list, and an item of any other type leaves the
        // list empty. Only a missing item falls back to the built-in pair.
        ABItemBean abItemBean = AbTestEntry.getItemBean("cronet_doh_ip_config");
        String ipConfig = "";
        if (abItemBean != null) {
            if ("1".equals(abItemBean.getType())) {
                ipConfig = abItemBean.getValue();
            }
        } else {
            // A random 0 or 1 decides which of the two addresses comes first, splitting devices
            // roughly evenly between the two orders. For example, 1 gives the second address, a
            // semicolon, then the first.
            int hashTag = new Random().nextInt(2);
            StringBuilder ipConfigBuilder = new StringBuilder();
            if (hashTag == 0) {
                ipConfigBuilder.append("203.0.113.10")
                    .append(";")
                    .append("203.0.113.11");

            } else {
                ipConfigBuilder.append("203.0.113.11")
                    .append(";")
                    .append("203.0.113.10");

            }
            ipConfig = ipConfigBuilder.toString();
        }
        // Joined with semicolons, the same separator the IP list uses.
        String domains = "alpha.example"
            + ";" + "bravo.example"
            + ";" + "myqcloud.com"
            + ";" + "charlie.example"
            + ";" + "delta.example"
            + ";" + "echo.example"
            + ";" + "foxtrot.example"
            + ";" + "golf.example";
        ErrorHandlerHolder.setDnsConfig(domains,
            "https://httpdns.golf.example/dns-query{?dns}",
            ipConfig);
        // Cronet stays off on unsupported devices and whenever the useCocosInnerNet AB item is
        // "true".
        CronetBridge.setEnabled(isCronetSupportDevices() && (!isSwitchEngineInner()));
        CronetBridge.setTraceEnabled(false);
        // The process name is part of the directory name, so each process gets its own cache
        // directory.
        File cacheRoot = new File(BaseApplication.getApplication().getFilesDir(), "cronet-cache-" + ProcessUtils.getCurrentProcessName(BaseApplication.getApplication()));
        if (!cacheRoot.exists()) {
            cacheRoot.mkdirs();
        }
        // The second exists check skips setCachePath when mkdirs failed.
        if (cacheRoot.exists()) {
            ErrorHandlerHolder.setCachePath(cacheRoot.getAbsolutePath());
        }
        SLog.i("HttpPerfDebug", "Cronet HttpPerfManager.init");
        // The identity values are supplied through getters that re-read cuid, adid and did on each
        // call rather than once here.
        HttpPerfManager.getInstance().initConfig(new IHttpPerfConfig() {
            @Override
            public String getCuid() {
                return ValidateIDUtils.getValidateCuid(CommonData.getCUID());
            }

            @Override
            public String getAdid() {
                return ADidHelper.INSTANCE.getADid(getApplication());
            }

            @Override
            public String getDid() {
                return DeviceIdProvider.INSTANCE.getDid();
            }
        });
        // includePatterns matches every URL. The result callback only logs, after Config.pruneUrl
        // strips the query and fragment from the URL.
        HttpPerfManager.getInstance().init(Config.includePatterns, Config.excludePatterns, new IHttpPerfCallback() {
            @Override
            public void onResult(boolean succ, HttpPerfMeter result) {
                String url = Config.pruneUrl(result.getPerfData("url"));
                SLog.w("HttpPerfDebug", "Cronet request url = %s", url);
                if (!succ) {
                    SLog.w("HttpPerfDebug", "Cronet FailedRequest: %s, detail:%s", url, result);
                }
            }
        });

        ErrorHandlerHolder.setLogLevel(-6);

        ErrorHandlerHolder.setStatCallback(new StatCallback() {
            @Override
            public void statCustomizeReport(String name, String[] param) {
                SLog.w("HttpPerfDebug", "Cronet request url = %s", name);
            }
        });

        ErrorHandlerHolder.setReportCallback(new ReportCallback() {

            @Override
            public boolean enablePerformanceLog() {
                // Math.random() is in [0,1), so 100 times it is below 1.0 with probability 0.01:
                // about one call in a hundred enables performance logging.
                return (100 * Math.random()) < 1.0;
            }

            @Override
            public void reportError(Throwable throwable) {
                ExceptionReporter.report(throwable);
            }

            @Override
            public void stat(String eventName, String[] params) {
                Statistics.INSTANCE.onNlogStatEvent(eventName, params);
            }

        });

        // Copies each Cronet trace record into an AppTraceEvent for the app's RLog route.
        ErrorHandlerHolder.setRLogCallback(new RLogCallback() {
            @Override
            public void doRLogStat(RLogData rLogData) {
                AppTraceEvent event = new AppTraceEvent(rLogData.name, rLogData.category, rLogData.action, rLogData.label);
                // The cost is narrowed to int here.
                event.setCost((int) rLogData.cost);
                event.setErrorCode(rLogData.errorCode);
                event.setErrorReason(rLogData.errorReason);
                event.setTime(rLogData.time);
                RLogRouteUtil.send(event);
            }
        });

    }

    /**
     * Only the exact value "true" counts as forbidden; a missing item means not forbidden.
     */
    private static boolean isCronetForbiddenByAB() {
        ABItemBean item = AbTestEntry.getItemBean("cronetForbidden");
        if (item != null) {
            return "true".equals(item.getValue());
        }
        return false;
    }

    /**
     * Returns false for the model "mipad2" (any letter case) or when the ABI string contains
     * "x86", and in that case logs the ABI string as a device_info stat.
     */
    private static boolean isCronetSupportDevices() {
        String abis = DeviceUtil.getDeviceSupportAbis();
        if ("mipad2".equalsIgnoreCase(DeviceUtil.getModel()) || abis.contains("x86")) {
            Statistics.INSTANCE.onNlogStatEvent("device_info", new String[]{"abi", abis});
            return false;
        }
        return true;
    }

    public static boolean isQaOrDebug() {
        return false;
    }

    public static boolean isReleased() {
        return isReleased;
    }

    /**
     * A true result disables Cronet in intZybNetwork; a missing item or any value other than
     * "true" gives false.
     */
    public static boolean isSwitchEngineInner() {
        ABItemBean abItemBean = AbTestEntry.getItemBean("useCocosInnerNet");
        return abItemBean != null && "true".equals(abItemBean.getValue());
    }

    // 获取当前进程名
    String getCurProcessName(Context context) {
        // Returns null when no running process entry has this pid.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * The timeout is posted before the request, so a result delivered even during the request call
     * can still remove it. On SDK levels up to M no request is made: only the timeout fires, three
     * seconds later, and it logs with an empty OAID.
     */
    public void getOAID() {
        mHandler.postDelayed(mOaidRunnable, 3000);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt > Build.VERSION_CODES.M) {
            OaidHelper.getOaidProvider().request(CONTEXT, new OAIDListener());
        } else {
            Log.d(TAG, "oaid inited[" + OaidProviderFactory.isOAidInited() + "] sdk_int[" + sdkInt + "]");
        }
    }

    /*
     * 初始化声明周期
     */
    public void onCreate() {
        // The InitApplication delegate runs first, then the context is installed and activity
        // lifecycle callbacks are registered.
        mInitApplication.onCreate();
        ContextHolder.installAppContext(CONTEXT);
        CONTEXT.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
    }

    /**
     * Starts HMSPackageManager on a background thread, registers through IWechatSdk, requests the
     * OAID for most models, sets the privacy flag and then runs onCreateInitSelf. The AppActivity
     * steps need AppActivity.activity to be set by this point. The callback runs last, on the
     * caller's thread, and may be null.
     */
    public void onCreateInit(final ICallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                HMSPackageManager.getInstance(getApplication());
            }
        }).start();

        IWechatSdk.mSelf.regToWx();

        final String model = DeviceSdk.mSelf.getModel();
        // Both letter cases are checked because startsWith is case-sensitive. A model such as
        // "SM-X" skips the OAID request, and with it the timeout and the install-stat logging that
        // follow from it.
        if (!model.startsWith("sm-") && !model.startsWith("SM-")) {
            getOAID();
        }

        // Set before onCreateInitSelf, ahead of the SDK setup that method performs.
        ContextHolder.setIsInitUserPrivacy(true, isQaOrDebug());

        onCreateInitSelf();

        ZpmDownload.INSTANCE.downloadOaidCert();

        new AppCommonStat(CONTEXT).onActivityCreate(AppActivity.activity);
        AppActivity.activity.onCreateInit();

        if (callback != null) {
            callback.call();
        }
    }

    /**
     * The order matters. initAppInfo fills versionName, cuid and isReleased, which the AB-test
     * parameters, setDebug and the ZLogManager config read. AbTestEntry takes its host from
     * Config.getHost and is set up before intZybNetwork, which reads AB items.
     */
    public void onCreateInitSelf() {
        initAppInfo();
        initAppApkInfo();
        LoggerUtil.initLogger();
        ZPMInitTask.initZpm();
        Config.init();
        AbTestEntry.init(CONTEXT).setDebug(!isReleased()).setHost(Config.getHost())
                .registerCustomParams(new CustomParams() {
                    @Override
                    public String getAppId() {
                        return CommonData.getAppID();
                    }

                    @Override
                    public String getCuid() {
                        return cuid;
                    }

                    @Override
                    public String getUid() {
                        return UserManager.getInstance().getUserID();
                    }

                    @Override
                    public String getChannel() {
                        return BaseApplication.getChannel();
                    }

                    @Override
                    public String getVersionName() {
                        return versionName;
                    }
                });
        // Common parameters for Net.init: the location keys are empty strings, and screenscale is
        // the display density as text, e.g. "3.0".
        Map kvMap = new HashMap();
        kvMap.put("province", "");
        kvMap.put("city", "");
        kvMap.put("area", "");
        kvMap.put("screenscale",
            InitApplication.getApplication().getResources().getDisplayMetrics().density + "");
        kvMap.put("appId", CommonData.getAppID());
        kvMap.put("androidVersion", Build.VERSION.RELEASE);
        kvMap.put("adid", ADidHelper.INSTANCE.getADid(getApplication()));
        Net.init(CONTEXT, kvMap);
        // The default WebView user agent is recorded as the statistics value EKUA.
        String defUserAgent = WebSettings.getDefaultUserAgent(CONTEXT);
        Statistics.INSTANCE.setTFKv("EKUA", defUserAgent);
        StatisticsBase.init(CONTEXT, statisticsStrategyNew);
        // Uses the cuid and versionName that initAppInfo filled above.
        ZLogManager.INSTANCE.init(new com.dradenor.fmp.sdk.Config(CONTEXT, "", cuid, APP_ID, versionName, ""));

        // Hybrid and share setup failures are printed and skipped so the remaining steps still
        // run; the resource download timeout is 60 * 3 = 180 seconds.
        try {
            HybridManager.getInstance()
                .init(new HybridConfig.Builder()
                            .enablePagePerformanceDot(true)
                            .routePathPrefix("/")
                            .setResourceDownloadTimeoutSeconds(60 * 3)
                            .build(),
                    new HybridAdapter(CONTEXT));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        TaskUtils.doRapidWork(new WebViewCacheTask());

        try {
            Share.init().setWechatKey("YOUR_WECHAT_APP_ID");
            ShareConfig.get().setForbiddenToast(false);
            ShareUtils.SHARE_DEFAULT_TITLE = CONTEXT.getString(R.string.app_name);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ClientConfigMgr.init(BaseApplication.getApplication());
        BaseApplication.intZybNetwork();
        InitAntispamIfNeededTask.init();
        PushUtils.register(CONTEXT);
    }

    /**
     * Fires three seconds after getOAID unless OAIDListener removes it first, and logs install
     * stats with an empty OAID.
     */
    Runnable mOaidRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "get oaid timeout");
            AdxModuleTracker("");
        }
    };

    /**
     * A supported result stores the OAID in StatisticsBaseStrategy.OAID and in preferences before
     * logging. A null or unsupported result logs with an empty OAID, just as the timeout does.
     */
    private class OAIDListener implements OaidCallack {
        @Override
        public void onComplete(@NonNull OaidResult idsResult) {
            // Cancels the pending timeout. If the timeout has already run, AdxModuleTracker still
            // runs again below.
            mHandler.removeCallbacks(mOaidRunnable);
            if (idsResult != null && idsResult.isSupported()) {
                String oaid = idsResult.getOAID();
                Log.d(TAG, "success get oaid[" + oaid + "]");
                StatisticsBaseStrategy.OAID = oaid;
                PreferenceUtils.setString(CommonPreference.KEY_MSA_OAID, oaid);
                AdxModuleTracker(oaid);
            } else {
                Log.d(TAG, "failed to get oaid");
                AdxModuleTracker("");
            }
        }
    }

    /**
     * Adapts BaseApplication's static state to InitApplication's callback interface. Each getter
     * reads the state live, so before initAppInfo runs the callers see versionCode 0, an empty
     * versionName, a null cuid and isReleased true.
     */
    public static class BBAppCallback extends InitApplication.AbsAppCallback {

        @Override
        public String getAdid() {
            return ADidHelper.INSTANCE.getADid(getApplication());
        }

        @Override
        public String getAppId() {
            return CommonData.getAppID();
        }

        @Override
        public String getChannel() {
            return BaseApplication.getChannel();
        }

        @Override
        public String getCuid() {
            return BaseApplication.getCuid();
        }

        @Override
        public String getDid() {
            return DeviceIdProvider.INSTANCE.getDid();
        }

        /**
         * Builds a new NetConfigImpl on each call.
         */
        @Override
        public INetConfig getNetConfig() {
            return new NetConfigImpl();
        }

        @Override
        public Activity getTopActivity() {
            return BaseApplication.getTopActivity();
        }

        @Override
        public int getVersionCode() {
            return BaseApplication.getVersionCode();
        }

        @Override
        public String getVersionName() {
            return BaseApplication.getVersionName();
        }

        @Override
        public boolean isQaOrDebug() {
            return BaseApplication.isQaOrDebug();
        }

        @Override
        public boolean isReleased() {
            return BaseApplication.isReleased();
        }
    }

}

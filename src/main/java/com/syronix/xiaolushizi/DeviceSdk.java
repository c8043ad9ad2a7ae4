/*
 * Gathers device, memory, storage, network and package facts for the host app and delivers them as
 * a key-value map through CocosBridge. pubInit must run first, because it stores the instance in
 * mSelf and every static helper reads its context through mSelf.mContext. Several totals are
 * computed once and kept in static fields, where zero means "not yet known", so a failed lookup is
 * simply retried on the next call. getDeviceInfo calls most of the helpers, overlays entries from
 * the bundled project.json, hands the map to ThirdSdk, and then posts it to the
 * "getDeviceDataCallback" callback.
 */
package com.syronix.xiaolushizi;

import android.app.ActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.baidu.device.e_2;
import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.utils.DeviceUtils;
import com.baidu.homework.common.utils.IoUtils;
import com.syronix.sdk.third.ThirdSdk;
import com.syronix.xiaolushizi.base.BaseApplication;
import com.syronix.xiaolushizi.base.BaseSdk;
import com.dradenor.adid.ADidHelper;
import com.dradenor.privacy.PrivateApis;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取设备相关信息
 *
 */
public class DeviceSdk extends BaseSdk {
    /**
     * Bytes per megabyte (1024 * 1024), so every size below is whole megabytes with the remainder
     * truncated: 268435456 bytes / 1048576 = 256.
     */
    private static final int UNIT_MB = 1048576; // M单位

    /**
     * Set by pubInit; static methods rely on it for their context, so calling them before pubInit
     * dereferences null.
     */
    public static DeviceSdk mSelf;
    /**
     * Last resolved local address; reused only while getNetworkState still returns the value
     * stored in ip_network.
     */
    private static String ip_self = "";
    private static String ip_network = "";
    /**
     * Cached totals in MB. A value of 0 means "not computed yet", so the getters retry whenever
     * the stored value is still 0.
     */
    private static long sAppMemoryTotalSize = 0;
    private static long sSystemMemoryTotalSize = 0;
    private static long sSDCardTotalSize = 0;
    /**
     * Raw reqGlEsVersion value: major version in the upper 16 bits and minor in the lower, so
     * 0x00030000 means 3.0.
     */
    private static int GLVersion = 0;
    public @Override
    void pubInit(Context ctx) {
        super.pubInit(ctx);
        mSelf = this;
    }

    /**
     * 获取应用可以使用的内存总大小(M)
     * */
    public static long getAppMemoryTotalSize() {
        // Cache hit; an earlier success is returned without calling into the runtime again.
        if (sAppMemoryTotalSize > 0) {
            return sAppMemoryTotalSize;
        }
        try {
            // maxMemory is the heap ceiling in bytes, so 536870912 becomes 512.
            sAppMemoryTotalSize = Runtime.getRuntime().maxMemory() / UNIT_MB;
            if (sAppMemoryTotalSize <= 0) {
                // 有可能无法获得Runtime.getRuntime().maxMemory()，就使用应用可用的总堆DVM heap
                ActivityManager am = (ActivityManager)mSelf.mContext.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    // getLargeMemoryClass already reports megabytes, so no UNIT_MB division is
                    // applied to this fallback.
                    sAppMemoryTotalSize = am.getLargeMemoryClass();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sAppMemoryTotalSize;
    }
    /**
     * Storage figures for this package, each in whole megabytes rather than bytes despite the
     * field names.
     */
    public static class AppStorageInfo {
        public long totalBytes;
        public long appBytes;
        public long dataBytes;
        public long cacheBytes;
    }

    public static int getGLVersion() {
        // Computed once; if the query throws, GLVersion stays 0 and the next call tries again.
        if (GLVersion == 0)
        {
            try {
                ActivityManager am = (ActivityManager)mSelf.mContext.getSystemService(Context.ACTIVITY_SERVICE);
                ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();
                GLVersion = configurationInfo.reqGlEsVersion;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return GLVersion;
    }

    /**
     * Returns null below API 26, when the package directory is absent, or when any query throws;
     * otherwise every field is filled in MB.
     */
    public static AppStorageInfo getAppStorageSize() {
        AppStorageInfo appStorageInfo = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            try {
                String name = mSelf.mContext.getPackageName();
                // 获取宿主app应用的存储信息
                // 宿主app应用内的总大小、数据总大小和缓存总大小
                StorageStatsManager storageStatsManager = null;
                storageStatsManager =(StorageStatsManager) mSelf.mContext.getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageManager storageManager =(StorageManager) mSelf.mContext.getSystemService(Context.STORAGE_SERVICE);
                // The directory is built from the parent of the data directory plus the package
                // name, and its existence gates the whole query.
                File file = new File(mSelf.mContext.getDataDir().getParent(), name);
                if (file.exists()) {
                    StorageStats storageStats = null;

                    // Looks up the storage volume holding that directory and asks for the stats of
                    // this app's uid on it.
                    storageStats = storageStatsManager.queryStatsForUid(storageManager.getUuidForPath(file), mSelf.mContext.getPackageManager().getApplicationInfo(name, PackageManager.GET_META_DATA).uid);
                    if (storageStats == null) {
                        return null;
                    }
                    appStorageInfo = new AppStorageInfo();
                    // The bytes are summed before dividing, so the total can exceed the sum of the
                    // three truncated fields: three parts of 1.5 MB each give 4 here but 1 + 1 + 1
                    // elsewhere.
                    appStorageInfo.totalBytes = (storageStats.getAppBytes() + storageStats.getDataBytes() + storageStats.getCacheBytes()) / UNIT_MB;
                    appStorageInfo.appBytes = storageStats.getAppBytes() / UNIT_MB;
                    appStorageInfo.dataBytes = storageStats.getDataBytes() / UNIT_MB;
                    appStorageInfo.cacheBytes = storageStats.getCacheBytes() / UNIT_MB;

                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return appStorageInfo;
    }

    /**
     * 获取应用当前使用的内存大小
     * */
    public static int getAppMemoryUsageSize() {
        // Stays 0 if the process list is unavailable or no entry matches this package's name.
        int memorySize = 0;
        try {
            ActivityManager am = (ActivityManager)mSelf.mContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
                if (procList != null && procList.size() > 0) {
                    for (ActivityManager.RunningAppProcessInfo proc: procList) {
                        String packageName = mSelf.mContext.getPackageName();
                        // Matches a running process whose name equals the package name, ignoring
                        // case; only that process's pid is queried.
                        if (proc != null &&  !TextUtils.isEmpty(packageName) &&  packageName.equalsIgnoreCase(proc.processName)) {
                            // this is our process
                            Debug.MemoryInfo[] memArr = am.getProcessMemoryInfo(new int[] {proc.pid});
                            if (memArr != null && memArr[0] != null) {
                                // getTotalPss is in kilobytes, so dividing by 1024 gives whole
                                // megabytes: 153600 KB becomes 150.
                                memorySize = memArr[0].getTotalPss() / 1024; // 使用的内存以及将共享内存按比例计入
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memorySize;
    }

    /**
     * 获取系统当前可用的内存大小
     * 返回 单位 M
     * */
    public static long getSystemAvaialbeMemorySize() {
        // Not cached, because available memory changes from call to call; 0 is returned on any
        // failure.
        long availMemorySize = 0;
        try {
            ActivityManager am = (ActivityManager)mSelf.mContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memInfo);
                // availMem is in bytes; 1610612736 bytes become 1536.
                availMemorySize = memInfo.availMem / UNIT_MB;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availMemorySize;
    }

    /**
     * 获取系统总的内存大小 （M）
     * */
    public static long getSystemTotalMemorySize() {
        // Total RAM does not change at runtime, so the first non-zero result is kept for later
        // calls.
        if (sSystemMemoryTotalSize > 0) {
            return sSystemMemoryTotalSize;
        }
        try {
            ActivityManager am = (ActivityManager)mSelf.mContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memInfo);
                sSystemMemoryTotalSize = memInfo.totalMem / UNIT_MB;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sSystemMemoryTotalSize;
    }

    /**
     * 获得SD卡可用空间大小 （M）
     * */
    public static long getSDCardAvailableSize() {
        long size = 0;
        try {
            // Measures the filesystem that holds this application's files directory.
            File file = InitApplication.getApplication().getFilesDir();
            if (null != file) {
                StatFs sf = new StatFs(file.getPath());
                // API 18 added the byte-based StatFs getters; older releases multiply the block
                // count by the block size instead.
                if (android.os.Build.VERSION.SDK_INT >= 18) {
                    size = (sf.getAvailableBytes()/UNIT_MB);
                } else {
                    long blockSize = sf.getBlockSize();
                    long availableBlocks = sf.getAvailableBlocks();
                    // Both values are long, so the product cannot overflow int before the
                    // division.
                    size = (availableBlocks * blockSize / UNIT_MB);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 获得SD卡总大小 （M）
     * */
    public static long getSDCardTotalSize() {
        // Cached like the other totals; a failed StatFs leaves 0 and triggers a recompute next
        // time.
        if (sSDCardTotalSize > 0) {
            return sSDCardTotalSize;
        }
        try {
            File file = InitApplication.getApplication().getFilesDir();
            if (null != file) {
                StatFs sf = new StatFs(file.getPath());
                if (android.os.Build.VERSION.SDK_INT >= 18) {
                    sSDCardTotalSize = (sf.getTotalBytes() / UNIT_MB);
                } else {
                    long blockSize = sf.getBlockSize();
                    long blockSize2 = sf.getBlockCount();
                    // Example: 4096-byte blocks times 7812500 blocks = 32000000000 bytes, which is
                    // 30517 MB after truncation.
                    sSDCardTotalSize = (blockSize * blockSize2 / UNIT_MB);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sSDCardTotalSize;
    }

    public static String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * 获取本机内网IP
     */
    public static String getLocalIpAddress(Context context) {
        // The network type is always read through mSelf.mContext, while the context argument is
        // used only for the Wi-Fi service below.
        String network = getNetworkState(mSelf.mContext);
        // Reuses the cached address only if one exists and the connection type has not changed
        // since it was stored.
        if (!ip_self.isEmpty() && network.equals(ip_network)) {
            Log.i("getLocalIpAddress", "default");
            return ip_self;
        }
        try {
            // On Wi-Fi the address comes from WifiInfo as a packed int and is converted by int2ip.
            if (network == "WIFI") {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                // A zero address returns the placeholder without updating the cache, so the next
                // call queries again.
                if (ipAddress == 0) {
                    return "0.0.0.0";
                }
                ip_self = int2ip(ipAddress);
                ip_network = network;
                return ip_self;
            } else if (network == "NONE") {
                return "0.0.0.0";
            } else {
                // For mobile or ethernet, walks every interface and returns the first address that
                // is not loopback. That can be IPv6, since getHostAddress formats whichever family
                // it finds.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            ip_network = network;
                            return ip_self = inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Reached when no non-loopback address exists or an exception was swallowed above; the
        // cache is left unchanged.
        return "0.0.0.0";
    }

    /**
     * Returns one of NONE, WIFI, UnCon_WIFI, 2G, 3G, 4G, MOBILE or ETHERNET. Wi-Fi is checked
     * first, then mobile, then ethernet. A DISCONNECTED Wi-Fi gives UnCon_WIFI when neither mobile
     * nor ethernet is connected.
     */
    public static String getNetworkState(Context context) {
        String stateString = "NONE";
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan == null) {
            return stateString;
        }
        NetworkInfo info = conMan.getActiveNetworkInfo();
        // Classification happens only when there is an active and available network; otherwise the
        // result is "NONE".
        if ((info != null) && info.isAvailable()) {
            NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfo != null) {
                NetworkInfo.State wifi = netInfo.getState();
                if (wifi != null) {
                    if (wifi == NetworkInfo.State.CONNECTED
                            || wifi == NetworkInfo.State.CONNECTING) {
                        stateString = "WIFI";
                        return stateString;
                    } else if (wifi == NetworkInfo.State.DISCONNECTED) {
                        stateString = "UnCon_WIFI";
                    }
                }
            }
            // Reached only when Wi-Fi is not connected or connecting; a connected mobile network
            // ends the method, so ethernet is never checked in that case.
            netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null) {
                NetworkInfo.State mobile = netInfo.getState();
                String typeName = netInfo.getSubtypeName();
                if (mobile != null && (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)) {
                    // The generation is taken from the subtype of the active network (info), while
                    // the fallback below compares the subtype name of the mobile NetworkInfo.
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            stateString = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            stateString = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            stateString = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            stateString = "4G";
                            break;
                        default:
                            // 中国移动 联通 电信 三种 3G 制式
                            if (typeName.equalsIgnoreCase("TD-SCDMA")
                                    || typeName.equalsIgnoreCase("WCDMA")
                                    || typeName.equalsIgnoreCase("CDMA2000")) {
                                stateString = "3G";
                            } else {
                                stateString = "MOBILE";
                            }
                            break;
                    }
                    // Returning here means an earlier "UnCon_WIFI" is replaced by the mobile
                    // classification.
                    return stateString;
                }
            }

            // If an active network matches none of these three types, the result stays NONE, or
            // UnCon_WIFI after a disconnected Wi-Fi.
            netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (netInfo != null) {
                NetworkInfo.State mobile = netInfo.getState();
                if (mobile != null) {
                    if (mobile == NetworkInfo.State.CONNECTED
                            || mobile == NetworkInfo.State.CONNECTING) {
                        // A connected or connecting ethernet overrides "UnCon_WIFI"; otherwise the
                        // earlier value stands.
                        stateString = "ETHERNET";
                    }
                }
            }
        }

        return stateString;
    }

    public static String getNetExtraInfo(Context context) {
        // Returns the operator name from PrivateApis, passing "未知" as the fallback string.
        return PrivateApis.getOperatorName(context, "未知");
    }

    /**
     * Instance method that reads the pixel width of the default display's size rectangle.
     */
    int getDisplayWidth(){
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Rect dm = new Rect();
        wm.getDefaultDisplay().getRectSize(dm);
        return  dm.width();
    }

    public String getModel() {
        return android.os.Build.MODEL;
    }

    public String getDeiveIs64Str() {
        // Reports "1" when the device lists at least one 64-bit ABI, whatever ABI this process
        // runs under.
        boolean isDeiveIs64 = Build.SUPPORTED_64_BIT_ABIS.length > 0;
        return isDeiveIs64?"1":"0";
    }

    private static String mDeviceId = "";

    /**
     * for android_id
     * @return 返回androidID
     */
    public String getAndroidId() {
        return DeviceUtils.getAndroidId();
    }

    public int getSdkVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE; // 获得系统版本（版本号）
    }

    public String getBoard() {
        return Build.BOARD;
    }
    public String getBrand()
    {
        return Build.BRAND;
    }
    /**
     * Returns "" when the package cannot be found.
     */
    public String getPackageVersionName()
    {
        String versionString = "";
        try {
            PackageInfo pinfo =mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            if (pinfo != null) {
                return pinfo.versionName;
            }
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionString;
    }

    /**
     * Uses the deprecated int versionCode and returns 0 if the package lookup fails.
     */
    public int getPackageVersionCode()
    {
        int packageVerCode = 0;
        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            if (pinfo != null)
                packageVerCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageVerCode;
    }

    /**
     * Builds the device map and delivers it once through getDeviceDataCallback; the result is not
     * returned to the caller.
     */
    public void getDeviceInfo() {
        // The double-brace initializer creates an anonymous HashMap subclass. Its instance block
        // runs inside DeviceSdk, which is why mContext and DeviceSdk.this resolve to this
        // instance.
        final HashMap<String, Object> deviceInfo = new HashMap<String, Object>() {
            {
                put("sysName", DeviceSdk.mSelf.getModel());
                put("cpuModel", DeviceSdk.mSelf.getBoard());
                put("iPhoneName", DeviceSdk.mSelf.getBrand());
                put("sdkVersion", DeviceSdk.mSelf.getSdkVersion());
                put("appVersion", DeviceSdk.mSelf.getPackageVersionName());
                put("sysVersion", DeviceSdk.mSelf.getOsVersion());
                put("deviceName", "Android");
                // The network type is read here and again inside getLocalIpAddress, so the two
                // calls can disagree if connectivity changes in between.
                put("network", DeviceSdk.getNetworkState(DeviceSdk.mSelf.mContext));
                put("ip", DeviceSdk.getLocalIpAddress(DeviceSdk.mSelf.mContext));
                put("operator", DeviceSdk.getNetExtraInfo(mContext));
                put("platform", "Android");
                put("screenWidth", Integer.toString(DeviceSdk.this.getDisplayWidth()));
                put("cuid", CommonData.getCUID());
                put("channel", CommonData.getChannel());
                put("device", DeviceSdk.mSelf.getModel());

                put("plat", "app");
                put("fr", "android");
                put("vc", DeviceSdk.mSelf.getPackageVersionCode());
                put("manuFacturer", Build.MANUFACTURER.toLowerCase());
                put("GLVersion", DeviceSdk.getGLVersion());
                try {
                    put("appBit", "64");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                put("abis", DeviceSdk.mSelf.getDeiveIs64Str());
                put("adid", ADidHelper.INSTANCE.getADid(BaseApplication.getApplication()));
                put("did", e_2.d.a());
            }
        };
        try {
            // getJson returns "" when the asset is missing. Parsing "" throws, the catch below
            // swallows it, and the map is still sent without any overlay.
            String projectConfigJson = getJson(mContext, "project.json");
            JSONObject jsonConfigPackage = new JSONObject(projectConfigJson).getJSONObject("packageDebug");
            if (jsonConfigPackage == null) {
                return;
            }
            // Each key under "packageDebug" is copied in and overwrites a built-in entry of the
            // same name, so the asset can override, for example, "channel" or "appVersion".
            for (Iterator<String> iter = jsonConfigPackage.keys(); iter.hasNext(); ) {
                String key = iter.next();
                Object value = jsonConfigPackage.get(key);
                deviceInfo.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ThirdSdk receives the map after the overlay and before it is posted, so any entries it
        // adds reach the Cocos side.
        ThirdSdk.getInstance().putParamForDeviceInfo(deviceInfo);

        // The map is passed as an Object-valued HashMap, so strings and ints above travel with
        // their own types.
        CocosBridge.callCocosWithObj("getDeviceDataCallback", deviceInfo);
    }

    /**
     * Posts a one-entry map to the same callback name getDeviceInfo uses, so the receiver gets
     * either a full or a version-only payload.
     */
    public void getAppVersion() {
        CocosBridge.callCocosWithObj("getDeviceDataCallback", new HashMap<String, Object>() {
            {
                put("appVersion", DeviceSdk.mSelf.getPackageVersionName());
            }
        });
    }

    /**
     * Reads a bundled asset as one string; lines are concatenated with no separator, which does
     * not matter for JSON.
     */
    private String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error the partial content is discarded, so callers get either the whole
            // file or "".
            stringBuilder.delete(0, stringBuilder.length());
        } finally {
            IoUtils.closeQuietly(bf);
        }
        // trim removes surrounding whitespace; with no separators added, a file of "  {" and "}  "
        // becomes "{}".
        return stringBuilder.toString().trim();
    }
}

/*
 * Reads device properties and memoizes several of them in static fields, so later calls skip the
 * system lookups. Strings are cached in CachedValues, where an empty string means unresolved.
 * Totals are cached in cachedMemTotal and cachedDiskTotal, where 0 means unresolved. A lookup that
 * fails or yields nothing is therefore retried on the next call. filterInvalid turns null or
 * listed identifiers into an empty string before they are returned.
 */
package com.baidu.device.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import com.baidu.homework.base.InitApplication;
import com.dradenor.privacy.PrivateApis;
import com.dradenor.privacy.TMAtomicOnceGetters;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class DeviceInfoUtils {

    /**
     * Zero means not yet measured. Both totals are filled lazily and kept for the life of the
     * process once they are positive.
     */
    private static long cachedMemTotal = 0;
    private static long cachedDiskTotal = 0;

    /**
     * The fields are volatile so a value written by one thread is visible to others. An empty
     * string means the value has not been read yet.
     */
    public static final class CachedValues {
        public static volatile String brand = "";
        public static volatile String model = "";
        public static volatile String deviceId = "";
    }

    private static final List<String> IGNORED_ANDROID_IDS = Arrays.asList("9774d56d682e549c");

    /**
     * All-zero identifiers in plain and dashed form, suitable as the invalidList argument of
     * filterInvalid.
     */
    public static final List<String> INVALID_IDS = Arrays.asList("00000000000000000000000000000000",
            "00000000-0000-0000-0000-000000000000");

    /**
     * Compares case-insensitively, so an uppercase form of a listed value is rejected too. Null
     * and rejected IDs both become "", never null.
     */
    public static String filterInvalid(String id, List<String> invalidList) {
        if (id == null) {
            return "";
        }
        for (String invalid : invalidList) {
            if (id.equalsIgnoreCase(invalid)) {
                return "";
            }
        }
        return id;
    }

    public static String getAndroidId(Context context) {
        // The raw value from TMAtomicOnceGetters is dropped if it matches the ignored entry.
        return filterInvalid(TMAtomicOnceGetters.getAndroidId(context), IGNORED_ANDROID_IDS);
    }

    public static String getBrand() {
        if (!TextUtils.isEmpty(CachedValues.brand)) {
            return CachedValues.brand;
        }
        CachedValues.brand = Build.BRAND;
        return CachedValues.brand;
    }

    /**
     * A null context returns "" without caching anything. An empty resolved ID is not kept either,
     * so resolveDeviceId runs again on the next call.
     */
    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(CachedValues.deviceId)) {
            return CachedValues.deviceId;
        }
        if (context != null) {
            CachedValues.deviceId = DeviceIdUtils.resolveDeviceId(context);
            return CachedValues.deviceId;
        }
        return "";
    }

    public static String getModel() {
        if (!TextUtils.isEmpty(CachedValues.model)) {
            return CachedValues.model;
        }
        CachedValues.model = Build.MODEL;
        return CachedValues.model;
    }

    public static String getProviderName(Context context) {
        return PrivateApis.getProviderName(context);
    }

    public static String getSerialNumber(Context context) {
        return PrivateApis.getSN(context);
    }

    /**
     * Measures the volume that holds the app's files directory. A null directory or any exception
     * leaves the cache at 0; the caller receives 0 and the next call tries again.
     */
    public static long getTotalDiskSize() {
        if (cachedDiskTotal > 0) {
            return cachedDiskTotal;
        }

        try {
            File externalFilesDir = InitApplication.getApplication().getFilesDir();
            if (externalFilesDir != null) {
                StatFs statFs = new StatFs(externalFilesDir.getPath());
                // getTotalBytes exists from API 18. Older releases multiply block size by block
                // count, and the product is a long because blockSize is a long.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    cachedDiskTotal = statFs.getTotalBytes();
                } else {
                    //noinspection deprecation
                    long blockSize = statFs.getBlockSize();
                    //noinspection deprecation
                    cachedDiskTotal = blockSize * statFs.getBlockCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedDiskTotal;
    }

    /**
     * Returns totalMem from ActivityManager.MemoryInfo, in bytes. The result is 0 when context is
     * null, the service is missing or the call throws.
     */
    public static long getTotalMemory(Context context) {
        if (cachedMemTotal > 0) {
            return cachedMemTotal;
        }
        if (context != null) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                    am.getMemoryInfo(mi);
                    cachedMemTotal = mi.totalMem;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedMemTotal;
    }

    public static double getTotalMemoryGb(Context context) {
        // Rounds up to whole GiB: 3,000,000,000 bytes is about 2.79 GiB and gives 3.0, while an
        // unmeasured 0 gives 0.0. The d suffix makes the divisor a double, so the division is not
        // truncated.
        return Math.ceil(getTotalMemory(context) / (1024 * 1024 * 1024d));
    }

    public static class HexValidator {
        /**
         * Accepts only exactly 32 lowercase hex characters. Uppercase digits or any other length
         * fail.
         */
        public static boolean isHex32(String input) {
            return Pattern.matches("[a-f0-9]{32}", input);
        }
    }
}

/*
 * Gathers screen helpers: conversions between dp, sp and px, screen size and aspect-ratio
 * classification, navigation and status bar measurements, fullscreen toggling, view id generation
 * and tablet detection. Most methods read display metrics fresh from the application's window
 * manager or resources on each call. Some use the top activity from InitApplication instead, which
 * must then be non-null. Tablet detection stores its verdict in a static field, so it is decided
 * once per process, and dp2pxForPad depends on that stored verdict.
 */
package com.syronix.xiaolushizi.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.annotation.DimenRes;

import com.baidu.homework.base.InitApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 解决屏幕尺寸转换的问题
 */
public class ScreenUtil {

    /**
     * Model substrings that force a non-tablet verdict in isTabletDevice, whatever the screen
     * size.
     */
    private static List<String> blackPadList = new ArrayList<>();

    static {
        blackPadList.add("V1813BA");
        blackPadList.add("M6 Note");
    }

    /**
     * Reference width/height ratios; getScreenRatioType returns the 1-based index of the closest
     * one.
     */
    private static float[] mScreenTypes = {4 / 7.0f, 2 / 3.0f, 3 / 4.0f, 3 / 5.0f};

    public static boolean isAirclassPad() {
        // Always returns false.
        return false;
    }

    public static int getScreenRatioType() {
        // Follows the current orientation. A portrait 1080x1920 screen gives 0.5625, closest to
        // 4/7 (type 1); the same screen in landscape gives about 1.78, closest to 3/4 (type 3).
        float screenRatio = (float) getScreenWidth() / getScreenHeight();
        int type = 0;
        float ratio = Float.MAX_VALUE;
        for (int i = 0, size = mScreenTypes.length; i < size; i++) {
            float tmp = Math.abs(mScreenTypes[i] - screenRatio);
            // The strict comparison keeps the earlier entry on a tie.
            if (tmp < ratio) {
                ratio = tmp;
                type = i;
            }
        }
        return ++type;
    }

    /**
     * 通过设置全屏，设置给定的Activity为全屏。
     *
     * @param activity
     * @param enable   true为全屏，false为不全屏
     */
    public static void setFullScreen(Activity activity, boolean enable) {
        if (activity == null) {
            return;
        }
        if (enable) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(params);

        } else {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // Removes only the fullscreen bit from the copied attributes.
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (!isMiUIV6()) {
                activity.getWindow().setAttributes(params);
            } else {
                // On MIUI V6 the cleared attributes are not written back through setAttributes;
                // only the no-limits flag is cleared here.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
        // Runs on every path with a non-null activity, so the window ends with
        // FLAG_LAYOUT_NO_LIMITS set, even right after the branch above cleared it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }


    // 直接给view生成ID
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * 生成可用的view的id
     */
    public static int generateViewId() {
        for (; ; ) {
            // compareAndSet retries when another thread advanced the counter in between, so
            // concurrent callers never receive the same id before the wrap-around.
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public static int getGenerateViewId() {
        int mViewId;
        // Below API 17 the local counter stands in for View.generateViewId.
        if (Build.VERSION.SDK_INT < 17) {
            mViewId = generateViewId();
        } else {
            mViewId = View.generateViewId();
        }
        return mViewId;
    }

    /**
     * 直接返回像素的方法。不同分辨率不适用
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dp2px(Activity context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest integer: 10 dp at
        // density 2.75 is 27.5, which becomes 28. Negative inputs round toward zero instead.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转dp
     *
     * @param pxValue
     * @return
     */
    public static int px2dp(float pxValue) {
        final float scale = InitApplication.getApplication().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * dp转px
     *
     * @param dpValue
     * @return
     */
    public static int dp2px(float dpValue) {
        // Prefers the top activity's resources and falls back to the application's when no
        // activity is tracked.
        if (InitApplication.getTopActivity() != null) {
            final float scale = InitApplication.getTopActivity().getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        } else {
            final float scale = InitApplication.getApplication().getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
    }

    /**
     * dp转px, 平板下特殊处理
     *
     * @param dpValue
     * @return
     */
    public static int dp2pxForPad(final float dpValue) {
        // On tablets the scale comes from DensityUtil.density instead of the current resources; on
        // other devices this is plain dp2px. The tablet verdict is fixed after the first
        // isTabletDevice call.
        if (isTabletDevice(InitApplication.getApplication())) {
            final float scale = DensityUtil.density;
            return (int) (dpValue * scale + 0.5f);
        } else {
            return dp2px(dpValue);
        }
    }


    public static Rect getViewRect(View view) {
        Rect ret = new Rect();

        // The view's context is cast to Activity, so a view whose context is not an Activity
        // throws ClassCastException.
        Rect dec_rect = new Rect();
        ((Activity) view.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(dec_rect);

        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);

        ret.left = rect.left;
        ret.right = rect.right;
        // Only the vertical edges are shifted by the top of the visible frame, making top and
        // bottom relative to that frame; left and right stay in global coordinates.
        ret.top = rect.top - dec_rect.top;
        ret.bottom = rect.bottom - dec_rect.top;

        return ret;
    }

    /**
     * 获取获取尺寸根据分辨率的方式
     *
     * @param id
     * @return
     */
    public static float getDimen(@DimenRes int id) {
        Resources resources = InitApplication.getApplication().getResources();
        return resources.getDimension(id);
    }

    /**
     * sp转px
     *
     * @param spValue
     * @return
     */
    public static int sp2px(float spValue) {
        // Uses scaledDensity, so the user's font size setting is included in the result.
        final float fontScale = InitApplication.getApplication().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * px转sp
     *
     * @param pxValue
     * @return
     */
    public static int px2sp(float pxValue) {
        final float fontScale = InitApplication.getApplication().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    private static DisplayMetrics getMetrics() {
        // Builds new metrics on each call from the default display via the application context, so
        // width and height follow the current orientation.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) InitApplication.getApplication().getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    public static float getScreenDensity() {
        return getMetrics().density;
    }


    public static int getBarHeight1(Activity context) {
        Rect frame = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top edge of the window's visible display frame, which is the space taken above the
        // visible area.
        return frame.top;
    }

    /**
     * 获取虚拟按键的高度。
     *
     * @return 如果没有虚拟按键，返回值为0
     */
    public static int getNavigationBarHeight() {
        int result = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            // Requires a non-null top activity.
            Display display = InitApplication.getTopActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            // Real size covers the whole display while getSize covers only the usable part, so the
            // difference is what system bars take: a real height of 2340 and usable height of 2210
            // give 130. Below API 17 the result stays 0.
            result = realSize.y - size.y;
            return Math.abs(result);
        }
        return result;
    }

    public static int getNavigationBarWidth() {
        int result = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            {
                Display display = InitApplication.getTopActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                Point realSize = new Point();
                display.getSize(size);
                display.getRealSize(realSize);
                // The same difference along x, nonzero when the usable width is narrower than the
                // display.
                result = realSize.x - size.x;
                result = Math.abs(result);
            }
        }
        return result;
    }


    /**
     * 判断底部的NavigationBar是否出现
     *
     * @return "NavigationBar"出现, 返回true, 或则返回false
     */
    public static boolean isNavigationBarShow() {
        if (Build.VERSION.SDK_INT >= 17) {
            Display display = InitApplication.getTopActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            // Only a height difference counts as a shown bar, so a width-only difference returns
            // false.
            return realSize.y != size.y;
        } else {
            boolean menu = ViewConfiguration.get(InitApplication.getTopActivity()).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // Before API 17, a bar is reported only when the device has neither a permanent menu
            // key nor a hardware back key.
            return !(menu || back);
        }
    }


    public static boolean isMiUIV6() {
        String miUIV6 = "4";//for miui6
        String kernel = "ro.miui.ui.version.code";
        // Reads the system property through OsTypeUtil; an empty or missing value gives false.
        String value = OsTypeUtil.getSystemProperty(kernel);
        return !TextUtils.isEmpty(value) && value.equals(miUIV6);
    }

    /**
     * Stored tablet verdict: -1 means not yet computed, 0 means not a tablet, 1 means a tablet.
     */
    private static int isTablet = -1;

    public static boolean isTabletDevice(Context context) {
        if (isTablet != -1) {
            return isTablet == 1;
        }

        // Order matters: a listed model is never a tablet, even with a large screen.
        if (isExistBlackList()) {
            isTablet = 0;
            return false;
        }

        double inches = getScreenInches(context);
        // A diagonal of 7.5 inches or more decides tablet before the layout size class is
        // consulted.
        if (inches >= 7.5) {
            isTablet = 1;
            return true;
        }

        // Size classes 3 and 4 are SCREENLAYOUT_SIZE_LARGE and XLARGE; small and normal screens
        // give 0.
        isTablet = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3) ? 1 : 0;

        return isTablet == 1;
    }

    private static boolean isExistBlackList() {
        if (blackPadList == null || blackPadList.size() == 0) {
            return false;
        }

        for (String item : blackPadList) {
            // This is a substring match, so any model name that contains a listed entry matches.
            if (Build.MODEL.contains(item)) {
                return true;
            }
        }
        return false;
    }

    public static double getScreenInches(Context context) {
        double screenInches = 0;
        try {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display localDisplay = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            localDisplay.getMetrics(dm);
            int widthPixels = dm.widthPixels;
            int heightPixels = dm.heightPixels;
            float xdpi = dm.xdpi;
            float ydpi = dm.ydpi;

            // Pixels divided by dots per inch give inches per axis: 1200x1920 at 224 dpi gives
            // about 5.36 and 8.57, for a diagonal near 10.1.
            double widthDpi = widthPixels / xdpi;
            double heightDpi = heightPixels / ydpi;

            screenInches = Math.sqrt(Math.pow(widthDpi, 2) + Math.pow(heightDpi, 2));
            Log.e("DensityUtil:", "screenInches " + screenInches);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Stays 0 if any step throws, and isTabletDevice then treats that as a screen below the
        // size threshold.
        return screenInches;
    }

    public static Point getRealSize(Context context) {
        Point point = new Point();
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Before API 17 only the usable size is available, so there the result can exclude
            // system bars.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealSize(point);
            } else {
                windowManager.getDefaultDisplay().getSize(point);
            }
        } catch (Exception ex) {
        }
        // If an exception is thrown, the point is returned as 0,0.
        return point;
    }
}

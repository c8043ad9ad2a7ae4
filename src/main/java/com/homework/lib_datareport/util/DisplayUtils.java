/*
 * Reports display properties as strings for data reporting: physical pixel size, density, diagonal
 * size in inches and a resolution string. Every getter starts from getRealScreenSize or the
 * context's DisplayMetrics. Density and resolution are computed once and kept in static fields for
 * the rest of the process.
 */
package com.homework.lib_datareport.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    private static String screenResolution = "";
    private static String diagonalInches = "";
    private static String density = "";

    /**
     * Uses getRealSize on API 17 and above, which does not subtract system decoration areas, and
     * falls back to getSize on older versions; any exception leaves the point at 0,0 instead of
     * throwing.
     */
    public static Point getRealScreenSize(Context context) {
        Point point = new Point();
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(point);
            } else {
                display.getSize(point);
            }
        } catch (Exception e) {
        }
        return point;
    }

    /**
     * Computed on the first call and kept, so later calls return the stored string even when given
     * another context.
     */
    public static String getDensity(Context context) {
        if (TextUtils.isEmpty(density)) {
            density = "" + context.getResources().getDisplayMetrics().density;
        }
        return density;
    }

    public static String getDiagonalInches(Context context) {
        if (TextUtils.isEmpty(diagonalInches)) {
            try {
                Point point = getRealScreenSize(context);
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // Dividing the pixel count by pixels per inch gives inches on each axis. For
                // example, 1080 px at 400 xdpi is 2.7 and 2340 px at 400 ydpi is 5.85, so the
                // result is the square root of 41.5125, about 6.44.
                double x2 = Math.pow(point.x / displayMetrics.xdpi, 2);
                double y2 = Math.pow(point.y / displayMetrics.ydpi, 2);
                return "" + Math.sqrt(x2 + y2);
            } catch (Exception e) {
            }
        }
        return diagonalInches;
    }

    public static String getScreenResolution(Context context) {
        if (TextUtils.isEmpty(screenResolution)) {
            Point point = getRealScreenSize(context);
            // Height comes first, so a screen 1080 wide and 2340 tall gives "2340x1080".
            screenResolution = point.y + "x" + point.x;
        }
        return screenResolution;
    }
}

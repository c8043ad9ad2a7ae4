package com.syronix.xiaolushizi.util;

import android.content.res.Resources;

/** The display density ScreenUtil scales tablet sizes by. */
public class DensityUtil {
    public static float density = Resources.getSystem().getDisplayMetrics().density;
}

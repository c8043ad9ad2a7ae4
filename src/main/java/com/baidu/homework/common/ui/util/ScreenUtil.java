package com.baidu.homework.common.ui.util;

/** The library's name for the app's screen helper; all members are those of the app's ScreenUtil. */
public class ScreenUtil extends com.syronix.xiaolushizi.util.ScreenUtil {
}

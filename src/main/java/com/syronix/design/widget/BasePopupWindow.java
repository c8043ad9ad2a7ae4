/*
 * A PopupWindow of fixed width and height, passed straight to the platform constructor.
 */
package com.syronix.design.widget;

import android.widget.PopupWindow;

/** The menus' popup window. */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(int width, int height) {
        super(width, height);
    }
}

package com.syronix.design.picker.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** Positions chosen at the first, second and third level. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}

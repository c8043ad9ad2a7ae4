/*
 * Receives the picker's date each time a wheel changes it.
 */
package com.syronix.design.picker.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}

/*
 * Gathers TimePickerView settings through chained setters and hands all of them to its constructor
 * in build(). Unset fields keep their defaults: type tag 0, which gives the full year-to-minute
 * layout, FILL dividers, no dialog, an empty title and the Gregorian calendar. Each build()
 * creates a new view.
 */
package com.syronix.design.picker.builder;

import android.content.Context;
import android.view.View;

import com.syronix.design.picker.contrarywind.view.WheelView;
import com.syronix.design.picker.listener.OnTimeSelectChangeListener;
import com.syronix.design.picker.listener.OnTimeSelectListener;
import com.syronix.design.picker.view.TimePickerView;

/** Sets up a TimePickerView; see it for the type tags. */
public class TimePickerBuilder {

    private final Context mContext;
    private final OnTimeSelectListener mSelectListener;
    /**
     * Optional; it is called every time a wheel settles on a different item, not only when the
     * user confirms.
     */
    private OnTimeSelectChangeListener mChangeListener;
    private View.OnClickListener mCancelListener;
    /**
     * Only the values 2 and 3 select a reduced set of wheels; 0 and every other value give all
     * five.
     */
    private int mTypeTag;
    private WheelView.DividerType mDividerType = WheelView.DividerType.FILL;
    /**
     * When false, the picker is added to the bottom of the activity's content view, which requires
     * the context to be an Activity.
     */
    private boolean mIsDialog;
    private String mTitle = "";
    private boolean mLunar;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mContext = context;
        mSelectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        mChangeListener = listener;
        return this;
    }

    public TimePickerBuilder setTypeTag(int typeTag) {
        mTypeTag = typeTag;
        return this;
    }

    public TimePickerBuilder setDividerType(WheelView.DividerType dividerType) {
        mDividerType = dividerType;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        mIsDialog = isDialog;
        return this;
    }

    public TimePickerBuilder addOnCancelClickListener(View.OnClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    public TimePickerBuilder setTitleText(String title) {
        mTitle = title;
        return this;
    }

    public TimePickerBuilder setLunarCalendar(boolean lunar) {
        mLunar = lunar;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mContext, mTitle, mIsDialog, mCancelListener, mSelectListener,
                mChangeListener, mTypeTag, mDividerType, mLunar);
    }
}

/*
 * Collects region picker options through chained setters that each return the builder. build()
 * passes those options, with the selection listener, into a new RegionPickerView. Each call to
 * build() creates a separate view from the current settings.
 */
package com.syronix.design.picker.builder;

import android.content.Context;
import android.view.View;

import com.syronix.design.picker.listener.OnOptionsSelectListener;
import com.syronix.design.picker.view.RegionPickerView;

/** Sets up a RegionPickerView; the dialog category shows it in a bottom sheet. */
public class RegionPickerBuilder {

    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    /**
     * Left null unless set, in which case the picker's cancel button closes the picker itself.
     */
    private View.OnClickListener mCancelListener;
    /**
     * Empty by default, so the title area shows no text unless setTitleText is called.
     */
    private String mTitle = "";
    private boolean mIsDialog;
    private boolean mBottomSheet;

    public RegionPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public RegionPickerBuilder setTitleText(String title) {
        mTitle = title;
        return this;
    }

    public RegionPickerBuilder isDialog(boolean isDialog) {
        mIsDialog = isDialog;
        return this;
    }

    public RegionPickerBuilder setDialogCategory(boolean bottomSheet) {
        mBottomSheet = bottomSheet;
        return this;
    }

    public RegionPickerBuilder addOnCancelClickListener(View.OnClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    public RegionPickerView build() {
        return new RegionPickerView(mContext, mTitle, mIsDialog, mBottomSheet, mCancelListener, mListener);
    }
}

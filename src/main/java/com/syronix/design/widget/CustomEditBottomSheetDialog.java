/*
 * Sizes the dialog's window rather than the sheet view, applying the constructor's heights once in
 * onCreate. The peek height goes through the sheet's behavior, and the max height becomes the
 * window's layout height, pinned to the bottom. The empty onWindowFocusChanged stops the parent's
 * focus-time resizing from overwriting these values.
 */
package com.syronix.design.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CustomEditBottomSheetDialog extends CustomHeightBottomSheetDialog {

    private Window mWindow;
    private int mPeekHeight;    //收起状态高度
    private int mMaxHeight;     //最高高度

    public CustomEditBottomSheetDialog(@NonNull Context context, int peakHeight, int maxHeight) {
        super(context, peakHeight, maxHeight);
        init(peakHeight, maxHeight);
    }

    public CustomEditBottomSheetDialog(@NonNull Context context, int theme, int peakHeight, int maxHeight) {
        super(context, theme, peakHeight, maxHeight);
        init(peakHeight, maxHeight);
    }

    public CustomEditBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, int peakHeight, int maxHeight) {
        super(context, cancelable, cancelListener, peakHeight, maxHeight);
        init(peakHeight, maxHeight);
    }

    private void init(int peakHeight, int maxHeight) {
        mWindow = getWindow();
        this.mPeekHeight = peakHeight;
        this.mMaxHeight = maxHeight;
    }

    /**
     * A zero or negative max height leaves the window untouched; a height of 600 gives a
     * full-width window 600 pixels tall at the bottom of the screen.
     */
    private void setMaxHeight() {
        if (mMaxHeight <= 0) {return;}
        mWindow.setLayout(LayoutParams.MATCH_PARENT, mMaxHeight);
        mWindow.setGravity(Gravity.BOTTOM);
    }

    /**
     * Skipped for non-positive heights, and also while the sheet view cannot be found, because
     * getBottomSheetBehavior then returns null.
     */
    private void setPeekHeight() {
        if (mPeekHeight <= 0) {
            return;
        }
        if (getBottomSheetBehavior() != null) {
            getBottomSheetBehavior().setPeekHeight(mPeekHeight);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs first, so the parent's created flag and sheet callback are in place
        // before these heights are applied.
        super.onCreate(savedInstanceState);
        setPeekHeight();
        setMaxHeight();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
